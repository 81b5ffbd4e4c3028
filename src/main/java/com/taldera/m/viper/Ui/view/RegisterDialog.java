/*
 * Registration dialog with up to four contact rows, an address line and a message line. The first
 * row is filled from the local user's stored real name and mobile, and its read-only name opens
 * ModifyUserInfoActivity, which reports back through refresh. The add and remove buttons rebuild
 * the rows from what is currently typed. Callers check the rows with showNativeErrors and
 * showPackErrors and read them with getContacts. Each row is a LinearLayout child of ll, with the
 * name at child 1 and the phone at child 2.
 */
package com.taldera.m.viper.Ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.ModifyUserInfoActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.work.AppRuntimeWorker;

import java.util.ArrayList;
import java.util.List;

public class RegisterDialog extends Dialog implements ModifyUserInfoActivity.RefreshRealName {

    private String realName;
    public LinearLayout ll;
    public TextView address;
    public TextView msg;
    public Button leftBtn, rightBtn;
    public Button b1, b2, b3, b4;
    /**
     * Working copy of the rows, replaced by a fresh read of the visible rows on every button
     * press, so it only reflects the views at that moment.
     */
    private List<DialogContacts> list = new ArrayList<>();
    private Context context;
    private boolean gotoGetName = false;

    public RegisterDialog(Context context) {
        super(context, R.style.tips_dialog);
        gotoGetName = false;
        this.context = context;
        DialogContacts dialogContacts = new DialogContacts();
        // Without a local user the constructor returns before show(), so the dialog is not
        // displayed and onCreate does not run.
        if (AppHelper.getLocalUser() == null) {
            return;
        }
        String localName = O2oConfig.getRealName(AppHelper.getLocalUser().getUser_name());
        dialogContacts.name = TextUtils.isEmpty(localName) ? "" : localName;
        String localPhone = AppHelper.getLocalUser().getUser_mobile();
        dialogContacts.phone = TextUtils.isEmpty(localPhone) ? "" : localPhone;
        list.add(dialogContacts);
        // show() leads to onCreate, which reads list.get(0), so the seeded entry has to be added
        // first.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register);
        // Not cancelable, so back does nothing; the left button is the way to close it.
        setCancelable(false);

        ll = (LinearLayout) findViewById(R.id.dialog_contacts);
        address = (TextView) findViewById(R.id.dialog_address);
        msg = (TextView) findViewById(R.id.dialog_msg);
        leftBtn = (Button) findViewById(R.id.dialog_btn_left);
        rightBtn = (Button) findViewById(R.id.dialog_btn_right);
        b1 = (Button) findViewById(R.id.dialog_contacts1_btn);
        b2 = (Button) findViewById(R.id.dialog_contacts2_btn);
        b3 = (Button) findViewById(R.id.dialog_contacts3_btn);
        b4 = (Button) findViewById(R.id.dialog_contacts4_btn);

        leftBtn.setOnClickListener(contactClickListener);
        b1.setOnClickListener(contactClickListener);
        b2.setOnClickListener(contactClickListener);
        b3.setOnClickListener(contactClickListener);
        b4.setOnClickListener(contactClickListener);

        // Only the first row is shown here; the others keep the visibility the layout gives them
        // until resetContacts runs.
        LinearLayout layout = (LinearLayout) ll.getChildAt(0);
        layout.setVisibility(View.VISIBLE);
        TextView layoutName = (TextView) layout.getChildAt(1);
        EditText layoutPhone = (EditText) layout.getChildAt(2);

        layoutName.setText(list.get(0).name);
        layoutPhone.setText(list.get(0).phone);

        BindAreaModel currentAreaModel = AppRuntimeWorker
                .getCurrentAreaModel();
        //初始化默认显示key key为空则有空指针 空值及显示为没有
        String addr = currentAreaModel != null
                && currentAreaModel.getBuilding() != null
                && currentAreaModel.getUnit() != null
                && currentAreaModel.getFloor() != null
                && currentAreaModel.getRoom() != null ? (currentAreaModel.getBuilding()
                + "栋" + currentAreaModel.getUnit() + "单元"
                + currentAreaModel.getFloor() + "层"
                + currentAreaModel.getRoom() + "室") : "";
        // If any one of building, unit, floor or room is missing, the whole address is blank
        // rather than partly filled.
        address.setText(addr);

        layoutName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers this dialog as the receiver for the name change before starting the
                // activity, so refresh can update row 0.
                ModifyUserInfoActivity.setRrn(RegisterDialog.this);
                context.startActivity(new Intent(context, ModifyUserInfoActivity.class));
            }
        });
    }

    View.OnClickListener contactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The left button and every row button go through resetContacts with their view id.
            resetContacts(v.getId());

        }
    };

    public void resetContacts(int id) {
        // Reads the screen first, so text typed into the rows survives the redraw below.
        list = getAndBindContacts();
        switch (id) {
            case R.id.dialog_btn_left:
                cancel();
                break;

            case R.id.dialog_contacts1_btn:
                // The add button caps the rows at four, matching the four row views that are
                // hidden below.
                if (list.size() >= 4) {
                    Toast.makeText(context, "最多只能添加4个用户", Toast.LENGTH_LONG).show();
                } else {
                    list.add(new DialogContacts());
                }

                break;

            case R.id.dialog_contacts2_btn:
                // Each remove button drops its own row, and later rows move up one; removing index
                // 1 of four moves the old rows 2 and 3 into slots 1 and 2.
                list.remove(1);
                break;
            case R.id.dialog_contacts3_btn:
                list.remove(2);
                break;
            case R.id.dialog_contacts4_btn:
                list.remove(3);
                break;
            default:
                break;
        }

        // All four rows are hidden, then the first list.size() rows are shown and refilled, so the
        // number of visible rows matches the list length.
        ll.getChildAt(0).setVisibility(View.GONE);
        ll.getChildAt(1).setVisibility(View.GONE);
        ll.getChildAt(2).setVisibility(View.GONE);
        ll.getChildAt(3).setVisibility(View.GONE);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout layout = (LinearLayout) ll.getChildAt(i);
            layout.setVisibility(View.VISIBLE);
            // Row 0's name is a plain TextView and its phone is drawn gray; later rows use
            // editable name fields and dark phone text.
            if (i == 0) {
                TextView layoutName = (TextView) layout.getChildAt(1);
                layoutName.setText(list.get(i).name);
            } else {
                EditText layoutName = (EditText) layout.getChildAt(1);
                layoutName.setText(list.get(i).name);
            }
            EditText layoutPhone = (EditText) layout.getChildAt(2);
            layoutPhone.setText(list.get(i).phone);
            if (i == 0) {
                layoutPhone.setTextColor(context.getResources().getColor(R.color.base_999));
            } else {
                layoutPhone.setTextColor(context.getResources().getColor(R.color.base_333));
            }
        }
    }

    /**
     * Reads each visible row, in order, into a new list and skips hidden rows, so the result has
     * one entry per shown row.
     */
    public List<DialogContacts> getContacts() {
        List<DialogContacts> list = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) ll.getChildAt(i);
            if (layout.getVisibility() == View.VISIBLE) {
                DialogContacts contacts = new DialogContacts();
                if (i == 0) {
                    TextView layoutName = (TextView) layout.getChildAt(1);
                    contacts.name = layoutName.getText().toString();
                } else {
                    EditText layoutName = (EditText) layout.getChildAt(1);
                    contacts.name = layoutName.getText().toString();
                }
                EditText layoutPhone = (EditText) layout.getChildAt(2);
                contacts.phone = layoutPhone.getText().toString();
                list.add(contacts);
            }
        }
        return list;
    }

    public List<DialogContacts> getAndBindContacts() {
        list = getContacts();
        return list;
    }

    /**
     * The first entry is used as the message text and is removed from the caller's list. Each
     * remaining entry is a phone number, and any row whose phone text equals it exactly is drawn
     * red, hidden rows included.
     */
    public void showPackErrors(List<String> list) {
        if (list.size() > 0) {
            msg.setTextColor(context.getResources().getColor(R.color.red));
            msg.setText(list.get(0).toString());
            list.remove(0);
        }
        for (String phone : list) {
            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout layout = (LinearLayout) ll.getChildAt(i);
                EditText layoutPhone = (EditText) layout.getChildAt(2);
                if (layoutPhone.getText().toString().equals(phone)) {
                    layoutPhone.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        }
    }

    /**
     * Fails on the first visible phone whose trimmed length is not 11, turning that field and the
     * message red. If all pass, any number that occurs more than once fails with a duplicate
     * message; returns true only when both checks pass.
     */
    public boolean showNativeErrors() {
        List<String> phones = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) ll.getChildAt(i);
            if (layout.getVisibility() == View.VISIBLE) {
                EditText layoutPhone = (EditText) layout.getChildAt(2);
                if (layoutPhone.getText().toString().trim().length() != 11) {
                    layoutPhone.setTextColor(context.getResources().getColor(R.color.red));
                    msg.setTextColor(context.getResources().getColor(R.color.red));
                    msg.setText("手机号码不正确");
                    return false;
                } else {
                    phones.add(layoutPhone.getText().toString());
                }
            }
        }
        for (String s : phones) {
            if (containsSize(s) > 1) {
                msg.setTextColor(context.getResources().getColor(R.color.red));
                msg.setText("手机号码重复");
                return false;
            }
        }

        return true;
    }

    /**
     * Counts the visible phone fields whose trimmed text equals s; when the count is above 1, all
     * of those fields turn red, so two equal numbers give 2 and both go red.
     */
    private int containsSize(String s) {
        List<EditText> layoutPhones = getVisibleEt();
        int containsSize = 0;
        for (EditText et : layoutPhones) {
            String values = et.getText().toString().trim();
            if (values.equals(s)) {
                containsSize++;
            }
        }
        if (containsSize > 1) {
            for (EditText et : layoutPhones) {
                String values = et.getText().toString().trim();
                if (values.equals(s)) {
                    et.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        }
        return containsSize;
    }

    private List<EditText> getVisibleEt() {
        List<EditText> layoutPhones = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) ll.getChildAt(i);
            if (layout.getVisibility() == View.VISIBLE) {
                EditText layoutPhone = (EditText) layout.getChildAt(2);
                layoutPhones.add(layoutPhone);
            }
        }
        return layoutPhones;
    }

    /**
     * Both cancel and dismiss also close any progress dialog from SDDialogManager, so it does not
     * stay up after this dialog.
     */
    @Override
    public void cancel() {
        SDDialogManager.dismissProgressDialog();
        super.cancel();
    }

    @Override
    public void dismiss() {
        SDDialogManager.dismissProgressDialog();
        super.dismiss();
    }

    /**
     * Called by ModifyUserInfoActivity after setRrn; puts the new name into row 0 and makes that
     * row visible.
     */
    @Override
    public void refresh(String realName) {
        LinearLayout layout = (LinearLayout) ll.getChildAt(0);
        layout.setVisibility(View.VISIBLE);
        TextView layoutName = (TextView) layout.getChildAt(1);
        layoutName.setText(realName);
    }
}
