package com.taldera.o2o.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.library.title.TitleItem;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.FansActivity;
import com.taldera.o2o.activity.MyLettersActivity;
import com.taldera.o2o.activity.SendlettersActivity;
import com.taldera.o2o.activity.ShareDetailActivity;
import com.taldera.o2o.activity.UserCenterActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.User_dologinActModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Testuser opens lisi's share (id 1), comments and likes it, follows lisi, and writes to lisi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SharingTest {

	@Before
	public void signIn() {
		CommonHttpUtil.getInstance().login("testuser", "Test1234", true, new CommonHttpUtil.OnLoginHttpDataListener() {
			@Override
			public void onSuccess(User_dologinActModel model) {
				if (model != null && model.getStatus() == 1) LocalUserModel.dealLoginSuccess(model, false, false, true);
			}

			@Override
			public void onFailure() {
			}
		});
		assertTrue("sign-in", TestServers.waitFor(AppHelper::isLogin));
	}

	private static ShareDetailActivity openShare() {
		Intent in = new Intent().putExtra(ShareDetailActivity.EXTRA_SHARE_ID, "1");
		ShareDetailActivity a = Robolectric.buildActivity(ShareDetailActivity.class, in).setup().get();
		assertTrue("share loaded", TestServers.waitFor(() -> {
			TextView name = (TextView) a.findViewById(R.id.frag_share_detail_first_tv_userName);
			return name != null && "lisi".equals(name.getText().toString());
		}));
		return a;
	}

	@Test
	public void shareIsOpenedCommentedAndLiked() {
		ShareDetailActivity a = openShare();
		assertEquals("小区花园的樱花开了", text(a, R.id.frag_share_detail_first_tv_content));

		a.findViewById(R.id.act_share_detail_ll_comment).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		View root = input.getWindow().getDecorView();
		((EditText) find(root, EditText.class, null)).setText("真漂亮");
		find(root, TextView.class, "发表").performClick();
		ListView comments = (ListView) a.findViewById(R.id.act_share_detail_lv_comments);
		assertTrue("comment listed", TestServers.waitFor(() -> comments.getAdapter().getCount() == 1));
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("真漂亮", text(row, R.id.item_share_detail_comment_tv_content));
		assertEquals("testuser", text(row, R.id.item_share_detail_comment_tv_user_name));

		a.findViewById(R.id.act_share_detail_ll_like).performClick();
		assertTrue("liked", TestServers.waitFor(() -> "1喜欢".equals(text(a, R.id.act_share_detail_tv_likes_count))));
		assertEquals("1评论", text(a, R.id.act_share_detail_tv_comment_count)); // the reloaded share counts the comment
	}

	@Test
	public void userIsFollowedAndListedAmongFans() {
		ShareDetailActivity a = openShare();
		ImageView follow = (ImageView) a.findViewById(R.id.frag_share_detail_first_iv_guanZhu);
		follow.performClick();
		assertTrue("followed", TestServers.waitFor(() -> {
			ImageView iv = (ImageView) a.findViewById(R.id.frag_share_detail_first_iv_guanZhu);
			return shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.guanzhu_collect;
		}));

		// the author's picture opens the user centre with the id as a String
		a.findViewById(R.id.frag_share_detail_first_iv_userImage).performClick();
		Intent toCentre = shadowOf(a).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), toCentre.getComponent().getClassName());
		UserCenterActivity c = Robolectric.buildActivity(UserCenterActivity.class, toCentre).setup().get();
		assertTrue("fans counted", TestServers.waitFor(() -> {
			View v = c.findViewById(R.id.frag_user_share_top_by_uid_tv_fans_count);
			return v != null && "1".equals(((TextView) v).getText().toString());
		}));

		c.findViewById(R.id.frag_user_share_top_by_uid_ll_fans_count).performClick();
		Intent toFans = shadowOf(c).getNextStartedActivity();
		assertEquals(FansActivity.class.getName(), toFans.getComponent().getClassName());
		FansActivity f = Robolectric.buildActivity(FansActivity.class, toFans).setup().get();
		ListView list = ((PullToRefreshListView) f.findViewById(R.id.act_fans_ptrlv_content)).getRefreshableView();
		assertTrue("listed among lisi's fans", TestServers.waitFor(() -> list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("testuser", text(row, R.id.item_my_followers_tv_user_name));
	}

	@Test
	public void letterIsSentAndListed() {
		MyLettersActivity letters = Robolectric.buildActivity(MyLettersActivity.class).setup().get();
		List<View> items = new ArrayList<>();
		collect(letters.getWindow().getDecorView(), TitleItem.class, null, items);
		items.get(items.size() - 1).performClick(); // the write icon, right of the title
		Intent toSend = shadowOf(letters).getNextStartedActivity();
		SendlettersActivity s = Robolectric.buildActivity(SendlettersActivity.class, toSend).setup().get();

		((EditText) s.findViewById(R.id.act_sendletters_et_lettersContentText)).setText("周末一起打球");
		clickTitleText(s, "发送");
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) s.findViewById(R.id.act_sendletters_et_fans_username)).setText("lisi");
		clickTitleText(s, "发送");
		assertTrue("sent", TestServers.waitFor(s::isFinishing));
		assertEquals(SendlettersActivity.RESULT_CODE_SEND_SUCCESS, shadowOf(s).getResultCode());

		shadowOf(letters).receiveResult(toSend, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		ViewGroup rows = (ViewGroup) letters.findViewById(R.id.act_privateletters_list_ll_MessageLinearAll);
		assertTrue("listed", TestServers.waitFor(() -> rows.getChildCount() == 1));
		assertEquals("lisi", text(rows.getChildAt(0), R.id.item_private_letters_tv_user_name));
		assertEquals("周末一起打球", text(rows.getChildAt(0), R.id.item_private_letters_tv_content));
	}

	private static void clickTitleText(Activity a, String label) {
		View label_ = find(a.getWindow().getDecorView(), TextView.class, label);
		for (View v = label_; v != null; v = (View) v.getParent()) {
			if (v instanceof TitleItem) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no title item " + label);
	}

	private static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** The first view of the class (with the text, when given) under root, depth first. */
	private static View find(View root, Class<?> cls, String text) {
		List<View> all = new ArrayList<>();
		collect(root, cls, text, all);
		assertTrue("no " + cls.getSimpleName() + " " + text, all.size() > 0);
		return all.get(0);
	}

	private static void collect(View root, Class<?> cls, String text, List<View> out) {
		if (cls.isInstance(root) && (text == null || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), cls, text, out);
		}
	}
}
