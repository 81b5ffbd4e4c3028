/*
 * Shows one face record's photo, status and audit message from string extras, and decides where
 * its single button leads. The status extra is parsed into an index for the face_img_statue text
 * and color arrays. An out-of-range or unparsable value gives blank text in the black5 color.
 * Status 2, status 5 and all other statuses get different messages and button labels, and for
 * status 2 a past auth_end_time disables the button. Otherwise the button forwards the same intent
 * to the commit or visitor screen, chosen by face_type, and then closes this screen.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.utils.SDDateUtil;

public class FaceMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_message);

        findViewById(R.id.iv_add_device_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String[] img_statue = mContext.getResources().getStringArray(R.array.face_img_statue);
        int[] img_statue_color = mContext.getResources().getIntArray(R.array.face_img_statue_color);
        String img_audit_msg = intent.getStringExtra("img_audit_msg");
        String auth_end_time = intent.getStringExtra("auth_end_time");
        String img_statue_str = intent.getStringExtra("img_statue");
        String img_path = intent.getStringExtra("img_path");
        String face_type_str = intent.getStringExtra("face_type");
        // Declared final so the click listener can read it; a missing or non-numeric extra gives
        // -1.
        final int face_type = getFace_type(face_type_str);

        TextView tv_img_statue = (TextView) findViewById(R.id.tv_img_statue);
        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        ImageView iv_face = (ImageView) findViewById(R.id.iv_face_1);
        Button btn_back = (Button) findViewById(R.id.btn_back_commit);

        // getImg_path turns the relative path extra into a full http URL before Glide loads it
        // into the image view.
        Glide.with(this).load(getImg_path(img_path)).into(iv_face);

        int tag = getImg_statue(img_statue_str);
        // The same tag indexes both arrays, so face_img_statue_color needs at least as many
        // entries as face_img_statue.
        if (tag < img_statue.length && tag > -1) {
            tv_img_statue.setText(img_statue[tag]);
            tv_img_statue.setTextColor(img_statue_color[tag]);
        } else {
            tv_img_statue.setText("");
            tv_img_statue.setTextColor(getResources().getColor(R.color.black5));
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (face_type == 1) {
                    // Reuses the incoming intent, so every received extra reaches the next screen
                    // unchanged; only the flags and target class change.
                    Intent intent = getIntent();
                    intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.setClass(mContext, FaceCommitActivity.class);
                    startActivity(intent);
                } else if (face_type == 2) {
                    Intent intent = getIntent();
                    intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.setClass(mContext, FaceVisitorActivity.class);
                    startActivity(intent);
                }
                // Runs for any face_type, even when neither screen was started.
                finish();
            }
        });

        if (tag == 2) {
            tv_info.setText(getString(R.string.face_msg_tip1, img_audit_msg));
            btn_back.setText(getString(R.string.face_msg_tip2));
            if (!TextUtils.isEmpty(auth_end_time)) {

                // A result of 0 is skipped; only a nonzero time earlier than now marks the record
                // as expired.
                long aLong = SDDateUtil.stringLongToMil(auth_end_time);
                if (aLong != 0 && aLong < System.currentTimeMillis()) {
                    tv_img_statue.setText(R.string.face_over);
                    tv_img_statue.setTextColor(mContext.getResources().getColor(com.taldera.calling.R.color.red));
                    btn_back.setTextColor(getResources().getColor(R.color.gray7));
                    btn_back.setBackgroundResource(R.drawable.btn_bg_disable);
                    // Replaces the listener set above, so an expired record's button only shows a
                    // toast and neither navigates nor finishes.
                    btn_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(mContext, getString(R.string.face_msg_tip5), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else if (tag == 5) {
            tv_info.setText(img_audit_msg);
            btn_back.setText(getString(R.string.face_msg_tip2));
        }
        else {
            tv_info.setText(getString(R.string.face_msg_tip3, img_audit_msg));
            btn_back.setText(getString(R.string.face_msg_tip4));
        }
    }

    /**
     * 获取当前状态值
     */
    private int getImg_statue(String str) {
        // A null or non-numeric status gives -1, which fails the range check in onCreate and so
        // leaves the status text blank.
        int img_statue;
        try {
            img_statue = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            img_statue = -1;
        }

        return img_statue;
    }

    /**
     * 获取跳转前是那个界面过来
     */
    private int getFace_type(String str) {

        // Parsed the same way as the status; -1 matches neither face_type 1 nor 2, so the button
        // only finishes.
        int face_type;
        try {
            face_type = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            face_type = -1;
        }
        return face_type;
    }

    /**
     * 获取图片地址
     */
    private String getImg_path(String path) {
        String imgPath = "";
        if (!TextUtils.isEmpty(path) && path.length() >= 2) {
            imgPath = "http://" + ApkConstant.SERVER_API_URL_MID() + path.substring(1);
        }
        return imgPath;
    }

}
