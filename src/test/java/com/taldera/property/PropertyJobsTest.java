package com.taldera.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.ContactsActivity;
import com.taldera.o2o.activity.LocalImageActivity;
import com.taldera.o2o.activity.TenementPayActivity;
import com.taldera.o2o.activity.NoticeListTenementActivity;
import com.taldera.o2o.activity.NoticeMainActivity;
import com.taldera.o2o.activity.TenementMainActivity;
import com.taldera.o2o.activity.TenementPayActivity;
import com.taldera.o2o.activity.TenementPayListActivity;
import com.taldera.o2o.activity.TenementRepairsActivity;
import com.taldera.o2o.activity.TenementRepairsListActivity;
import com.taldera.o2o.activity.TenementSuggestActivity;
import com.taldera.o2o.activity.TenementSuggestListActivity;
import com.taldera.o2o.fragment.Main_TenementFragment;
import com.taldera.o2o.fragment.WebViewFragment;
import com.taldera.o2o.model.ContactsItemModel;
import com.taldera.o2o.model.Notice_indexActListModel;
import com.taldera.o2o.model.TenementRepairsModel;
import com.taldera.o2o.model.TenementSuggestModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Property jobs through the app's own screens against O2oServer (PropertyApi): a repair with a camera photo is
 * filed, listed and deleted; a complaint with an album photo likewise; the phone book filters by name; notices list
 * and open; the property hub leads to the fee list and a fee page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PropertyJobsTest {

	@Before
	public void signIn() {
		TestServers.signIn();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@Test
	public void repairWithPhotoIsFiledListedAndDeleted() {
		TenementRepairsActivity form = Robolectric.buildActivity(TenementRepairsActivity.class).setup().get();
		TextView address = form.findViewById(R.id.tenement_repairs_address);
		assertTrue("default house as address", TestServers.waitFor(() -> address.getText().toString().startsWith("阳光花园")));

		// An empty description is refused on the screen.
		form.findViewById(R.id.tenement_repairs_btn).performClick();
		TestServers.waitFor(500, () -> false);
		assertEquals("描述内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// The add tile -> "拍照" -> the camera app answers with a picture.
		firstTile(form).performClick();
		chooseMenu(0);
		ShadowActivity sa = shadowOf(form);
		ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Intent shot = new Intent();
		shot.putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		sa.receiveResult(camera.intent, Activity.RESULT_OK, shot);
		assertEquals(1, form.getSelectedImages().size());

		((EditText) form.findViewById(R.id.tenement_repairs_head_content)).setText("厨房水管漏水");
		form.findViewById(R.id.tenement_repairs_btn).performClick();
		assertTrue("filed", TestServers.waitFor(form::isFinishing));

		TenementRepairsListActivity list = Robolectric.buildActivity(TenementRepairsListActivity.class).setup().get();
		ListAdapter rows = rows(list, R.id.tenement_repairs_list_ptrlv);
		assertTrue("listed", TestServers.waitFor(() -> indexOfRepair(rows, "厨房水管漏水") >= 0));
		TenementRepairsModel filed = (TenementRepairsModel) rows.getItem(indexOfRepair(rows, "厨房水管漏水"));
		assertEquals("1", filed.getRepair_type());
		assertEquals(1, filed.getImages().size());

		// Edit mode, select all, delete.
		list.findViewById(R.id.common_title_right_img).performClick();
		list.findViewById(R.id.list_title_left_cb).performClick();
		list.findViewById(R.id.tenement_repairs_list_btn_delete).performClick();
		assertTrue("deleted", TestServers.waitFor(() -> indexOfRepair(rows, "厨房水管漏水") < 0));
		assertEquals(View.VISIBLE, list.findViewById(R.id.tenement_repairs_list_btn).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's graphics: the album photo is decoded and compressed
	public void complaintWithAlbumPhotoIsFiledListedAndDeleted() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album_1.jpg");
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
		FakeMediaStore.path = picture.getAbsolutePath();

		ActivityController<TenementSuggestListActivity> lc = Robolectric.buildActivity(TenementSuggestListActivity.class).setup();
		TenementSuggestListActivity list = lc.get();
		list.findViewById(R.id.tenement_suggest_list_complain).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		TenementSuggestActivity form = Robolectric.buildActivity(TenementSuggestActivity.class, open).setup().get();
		assertEquals("反馈事件", ((TextView) form.findViewById(R.id.tenement_suggest_type)).getText().toString());

		// The add tile -> "相册" -> the picker lists the store's picture; pick it and finish.
		firstTile(form).performClick();
		chooseMenu(1);
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(LocalImageActivity.class.getName(), pick.intent.getComponent().getClassName());
		LocalImageActivity picker = Robolectric.buildActivity(LocalImageActivity.class, pick.intent).setup().get();
		GridView grid = picker.findViewById(R.id.act_local_image_gv);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		clickText(picker.getWindow().getDecorView(), "完成(1/9)");
		assertEquals(10, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(pick.intent, 10, shadowOf(picker).getResultIntent());
		assertEquals(1, form.getSelectedImages().size());

		((EditText) form.findViewById(R.id.tenement_suggest_content)).setText("楼道灯坏了没人修");
		form.findViewById(R.id.tenement_suggest_commit).performClick();
		assertTrue("filed", TestServers.waitFor(form::isFinishing));

		lc.pause().resume(); // back on the list, which the new entry's event marked for a reload
		ListAdapter rows = rows(list, R.id.tenement_suggest_list_ptrlv);
		assertTrue("listed", TestServers.waitFor(() -> indexOfSuggest(rows, "楼道灯坏了没人修") >= 0));
		TenementSuggestModel filed = (TenementSuggestModel) rows.getItem(indexOfSuggest(rows, "楼道灯坏了没人修"));
		assertEquals("1", filed.getType());
		assertEquals(1, filed.getImages().size());

		list.findViewById(R.id.common_title_right_img).performClick();
		list.findViewById(R.id.list_title_left_cb).performClick();
		list.findViewById(R.id.tenement_suggest_list_delete).performClick();
		assertTrue("deleted", TestServers.waitFor(() -> indexOfSuggest(rows, "楼道灯坏了没人修") < 0));
		assertEquals(View.VISIBLE, list.findViewById(R.id.tenement_suggest_list_suggest_ll).getVisibility());
	}

	@Test
	public void praiseWithoutTextIsRefused() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TenementSuggestActivity.class).putExtra("IS_PRAISE", true);
		TenementSuggestActivity form = Robolectric.buildActivity(TenementSuggestActivity.class, open).setup().get();
		form.findViewById(R.id.tenement_suggest_commit).performClick();
		TestServers.waitFor(500, () -> false);
		assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void phoneBookFiltersByName() {
		ContactsActivity book = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListAdapter rows = rows(book, R.id.act_contacts_list_lv);
		assertTrue("loaded", TestServers.waitFor(() -> rows.getCount() == 5));
		EditText search = book.findViewById(R.id.act_contacts_list_et);
		search.setText("张");
		assertEquals(1, rows.getCount());
		assertEquals("维修部张师傅", ((ContactsItemModel) rows.getItem(0)).getName());
		search.setText("");
		assertEquals(5, rows.getCount());
	}

	@Test
	public void noticesListAndOpen() {
		// The property tab's notice tile opens the property notices.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Main_TenementFragment tab = new Main_TenementFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		TextView title = tab.getView().findViewById(R.id.blue_main_title_area);
		assertTrue("area", TestServers.waitFor(() -> "阳光花园".equals(title.getText().toString())));
		tab.getView().findViewById(R.id.tenement_tab4).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(NoticeListTenementActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<NoticeListTenementActivity> nc = Robolectric.buildActivity(NoticeListTenementActivity.class, open).setup();
		NoticeListTenementActivity notices = nc.get();
		ListAdapter rows = rows(notices, R.id.act_news_list_ptrlv_content);
		assertTrue("listed", TestServers.waitFor(() -> rows.getCount() == 2));
		int lift = indexOfNotice(rows, "电梯年检通知");
		assertEquals("0", ((Notice_indexActListModel) rows.getItem(lift)).getIs_read());
		ListView lv = ((PullToRefreshListView) notices.findViewById(R.id.act_news_list_ptrlv_content)).getRefreshableView();
		lv.performItemClick(null, lift, lift);
		Intent detail = shadowOf(notices).getNextStartedActivity();
		TenementPayActivity page = Robolectric.buildActivity(TenementPayActivity.class, detail).setup().get();
		assertTrue("page", TestServers.waitFor(() ->
				page.getSupportFragmentManager().findFragmentById(R.id.act_news_detail_fl_content) instanceof WebViewFragment));

		// Back on the list the notice shows as read.
		nc.pause().resume();
		assertTrue("read", TestServers.waitFor(() -> indexOfNotice(rows, "电梯年检通知") >= 0
				&& "1".equals(((Notice_indexActListModel) rows.getItem(indexOfNotice(rows, "电梯年检通知"))).getIs_read())));

		// The two-tab notice screen: property notices, then community notices.
		NoticeMainActivity both = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		TestServers.waitFor(1000, () -> false);
		android.support.v4.view.ViewPager vp = both.findViewById(R.id.notice_main_vp);
		vp.setCurrentItem(1);
		Fragment area = both.getSupportFragmentManager().getFragments().get(1);
		ListAdapter areaRows = ((PullToRefreshListView) area.getView().findViewById(R.id.act_news_list_ptrlv_content))
				.getRefreshableView().getAdapter();
		assertTrue("community", TestServers.waitFor(() -> indexOfNotice(areaRows, "社区端午节包粽子活动") >= 0));
	}

	@Test
	public void hubFeeListAndFeePage() {
		TenementMainActivity hub = Robolectric.buildActivity(TenementMainActivity.class).setup().get();
		TextView title = hub.findViewById(R.id.common_title_bar_name);
		assertTrue("area", TestServers.waitFor(() -> "阳光花园".equals(title.getText().toString())));
		hub.findViewById(R.id.tenement_tab_pay).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(TenementPayListActivity.class.getName(), open.getComponent().getClassName());

		TenementPayListActivity fees = Robolectric.buildActivity(TenementPayListActivity.class, open).setup().get();
		ListAdapter rows = rows(fees, R.id.act_news_list_ptrlv_content);
		assertTrue("bills", TestServers.waitFor(() -> rows.getCount() == 2));
		assertEquals("2024年6月物业费账单", ((Notice_indexActListModel) rows.getItem(0)).getName());
		((PullToRefreshListView) fees.findViewById(R.id.act_news_list_ptrlv_content)).getRefreshableView().performItemClick(null, 0, 0);
		Intent bill = shadowOf(fees).getNextStartedActivity();
		TenementPayActivity page = Robolectric.buildActivity(TenementPayActivity.class, bill).setup().get();
		assertTrue("fee page", TestServers.waitFor(() ->
				page.getSupportFragmentManager().findFragmentById(R.id.act_news_detail_fl_content) instanceof WebViewFragment));

		// Without a bill id the page says so and closes.
		TenementPayActivity none = Robolectric.buildActivity(TenementPayActivity.class).setup().get();
		TestServers.waitFor(500, () -> false);
		assertTrue(none.isFinishing());
		assertEquals("id 为空", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ helpers

	/** Stand-in for the device's picture store: one picture at path. */
	public static class FakeMediaStore extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			if (path != null) c.addRow(new Object[]{path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static View firstTile(Activity form) {
		ViewGroup images = form.findViewById(R.id.ll_images);
		return images.getChildAt(0).findViewById(R.id.iv_1);
	}

	/** Picks a row of the bottom menu dialog that is showing. */
	private static void chooseMenu(int index) {
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull(menu);
		ListView lv = findListView(menu.getWindow().getDecorView());
		lv.performItemClick(null, index, index);
	}

	private static ListView findListView(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView lv = findListView(((ViewGroup) v).getChildAt(i));
				if (lv != null) return lv;
			}
		}
		return null;
	}

	/** Clicks the view that shows text (or the nearest ancestor with a click listener). */
	private static void clickText(View root, String text) {
		View v = findText(root, text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	private static ListAdapter rows(Activity a, int ptrId) {
		return ((PullToRefreshListView) a.findViewById(ptrId)).getRefreshableView().getAdapter();
	}

	private static int indexOfRepair(ListAdapter rows, String desc) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (desc.equals(((TenementRepairsModel) rows.getItem(i)).getRepair_desc())) return i;
		}
		return -1;
	}

	private static int indexOfSuggest(ListAdapter rows, String desc) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (desc.equals(((TenementSuggestModel) rows.getItem(i)).getPublish_desc())) return i;
		}
		return -1;
	}

	private static int indexOfNotice(ListAdapter rows, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (name.equals(((Notice_indexActListModel) rows.getItem(i)).getName())) return i;
		}
		return -1;
	}
}
