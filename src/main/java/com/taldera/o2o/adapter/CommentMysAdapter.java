/*
 * Renders comment rows with an avatar, name, time, a comment body and a reply body, turning
 * emoticon codes into inline images. When an item carries parse_expres entries, getView rewrites
 * both texts into HTML and passes them to Html.fromHtml with a MyImageGetter. That getter serves
 * each image from a per-package folder on external storage, or returns a placeholder URLDrawable
 * while ImageAsync downloads the file. When the download finishes on the main thread, the
 * placeholder's inner drawable is swapped and the TextView's text is set again so the new image is
 * drawn.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.UcommentlistActItemModel;
import com.taldera.o2o.utils.FileUtils;
import com.taldera.utils.okhttp.manager.OkHTTPManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;

public class CommentMysAdapter extends SDBaseAdapter<UcommentlistActItemModel> {

    private Activity activity;

    public CommentMysAdapter(List<UcommentlistActItemModel> listModel,
            Activity activity) {
        super(listModel, activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comment_mys, null);
        }

        ImageView iv_avatar = ViewHolder.get(convertView,
                R.id.item_comment_mys_iv_user_avatar);
        TextView tv_user_name = ViewHolder.get(convertView,
                R.id.item_comment_mys_tv_user_name);
        TextView tv_time = ViewHolder.get(convertView,
                R.id.item_comment_mys_tv_time);
        TextView tv_content = ViewHolder.get(convertView,
                R.id.item_comment_mys_tv_content);
        TextView tv_scontent = ViewHolder.get(convertView,
                R.id.item_comment_mys_tv_scontent);
        UcommentlistActItemModel model = getItem(position);
        if (model != null) {
            SDViewBinder.setImageView(activity,iv_avatar,model.getUser_avatar());
            SDViewBinder.setTextView(tv_user_name, model.getUser_name());
            SDViewBinder.setTextView(tv_time, model.getTime());
            // parse_expres must be non-null; an empty list shows both texts as plain strings with
            // no HTML parsing.
            if (model.getParse_expres().size() != 0) {

                /**
                 * 含有表情的图片的处理*
                 */
                String scontent = model.getScontent();  //回复内容
                String content = model.getContent();    //评论内容

                // Each entry is a key/value pair: the key picks which bracket codes are replaced
                // and the value becomes the img source handed to MyImageGetter.
                for (int i = 0; i < model.getParse_expres().size(); i++) {
                    //替换的正则 return： [\w*trace\]
                    String reg = "\\[\\w*"
                            + model.getParse_expres().get(i).getKey() + "\\]";
                    //替换的实际对象  return: <img src='...'/>
                    String replaceStr = "<img src='"
                            + model.getParse_expres().get(i).getValue() + "'/>";

                    // quoteReplacement keeps any "$" or backslash in the image value literal
                    // instead of reading it as a group reference.
                    scontent = scontent.replaceAll(reg, Matcher.quoteReplacement(replaceStr));
                    content = content.replaceAll(reg, Matcher.quoteReplacement(replaceStr));

                    // Highlights a leading mention: the text from the first "@" up to and
                    // including the first ":" is wrapped in a red font tag, and String.replace
                    // wraps every copy of that substring. For "@Ann:hi", atIndex is 0 and
                    // selectLen is 5, so "@Ann:" turns red; with no ":", selectLen is 0, the check
                    // fails and nothing changes.
                    if (scontent.contains("@")){
                        int atIndex = scontent.indexOf("@");
                        int selectLen = scontent.indexOf(":") + 1;
                        if (atIndex < selectLen){
                            String selectStr = scontent.substring(atIndex, selectLen);
                            String changeStr = "<font color=red>"+ selectStr +"</font>";

                            scontent = scontent.replace(selectStr, changeStr);

                        }

                    }

                    // Same mention highlighting, applied to the comment body.
                    if (content.contains("@")){
                        int atIndex = content.indexOf("@");
                        int selectLen = content.indexOf(":") + 1;
                        if (atIndex < selectLen){
                            String selectStr = content.substring(atIndex, selectLen);
                            String changeStr = "<font color=red>"+ selectStr +"</font>";
                            content = content.replace(selectStr, changeStr);

                        }

                    }
                    // Both views are set on every pass of the loop; the text built after the last
                    // entry is the one left showing.
                    SDViewBinder.setTextView(tv_scontent,
                            Html.fromHtml(scontent,
                        new MyImageGetter(activity.getApplicationContext(),
                                    tv_scontent), null));
                    SDViewBinder.setTextView(tv_content,
                            Html.fromHtml(content,
                                    new MyImageGetter(activity.getApplicationContext(),
                                            tv_content), null));
                }
            } else if(model.getParse_expres().size() == 0){
                SDViewBinder.setTextView(tv_content, model.getContent());
                SDViewBinder.setTextView(tv_scontent, model.getScontent());
            }
        }
        return convertView;
    }

    /**
     * Html.ImageGetter that maps each img source to the file <external storage>/<package
     * name>/<source>, so the source URL doubles as its cache path.
     */
    public class MyImageGetter implements Html.ImageGetter {
        private Context context;

        private TextView textView;

        public MyImageGetter(Context context, TextView textView) {
            this.context = context;
            this.textView = textView;
        }

        /**
         * 优先使用本地缓存的图片，没有时先显示默认图片并异步下载
         */
        public Drawable getDrawable(String source) {
            // baseDir is the same folder prefix used in destFileName; it serves only to check that
            // the resolved file stays inside that folder.
            File baseDir = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/" + context.getPackageName());
            String destFileName = Environment.getExternalStorageDirectory()
                    .toString() + "/" + context.getPackageName() + "/" + source;

            File file = new File(destFileName);
            // A source whose path leaves baseDir after resolution, for example one containing
            // "../", only gets the placeholder and is never read or downloaded.
            if (!isInsideDir(baseDir, file)) {
                return new URLDrawable(context.getResources()
                        .getDrawable(com.taldera.library.R.drawable.nopic));
            }
            Drawable d = file.exists() ? Drawable.createFromPath(destFileName) : null;
            if (d != null) {
                // A cached image is drawn 15 pixels wider and taller than its intrinsic size; for
                // example, a 32x32 bitmap gets bounds 0,0,47,47.
                d.setBounds(0, 0, d.getIntrinsicWidth() + 15,
                        d.getIntrinsicHeight() + 15);
                return d;
            } else {
                // On a cache miss the placeholder is returned at once so parsing can finish, and
                // ImageAsync later fills in this same URLDrawable instance.
                URLDrawable urlDraw = new URLDrawable(context.getResources()
                        .getDrawable(com.taldera.library.R.drawable.nopic));
                ImageAsync runAsync = new ImageAsync(urlDraw);
                // Argument order matters: doInBackground reads the local path first and the URL
                // second.
                runAsync.execute(destFileName, source);
                return urlDraw;
            }
        }

        private boolean isInsideDir(File dir, File file) {
            try {
                // The trailing separator stops a sibling folder whose name only starts with the
                // package name, such as "<pkg>2", from passing the prefix test; a resolution error
                // counts as outside.
                String dirPath = dir.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(dirPath);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Downloads one image on a background thread, writes it to the cache path and decodes it,
         * then hands the result to onPostExecute on the main thread.
         */
        private class ImageAsync extends
                AsyncTask<String, Integer, android.graphics.drawable.Drawable> {
            private URLDrawable urlDraw;

            public ImageAsync(URLDrawable urlDraw) {
                this.urlDraw = urlDraw;
            }

            protected android.graphics.drawable.Drawable doInBackground(
                    String... params) {
                String fileUrl = params[0];
                String url = params[1];
                InputStream ins = null;
                try {
                    // Any failure in the fetch is swallowed and leaves ins null, which is reported
                    // by returning the placeholder itself.
                    ins = OkHTTPManger.getInstance().getSyncBackByteStream(url);
                } catch (Exception e) {

                }
                if (null == ins) {
                    return urlDraw;
                } else {
                    FileOutputStream fos = null;
                    try {
                        File file = new File(fileUrl);
                        File dir = new File(file.getParent());
                        // The package folder is created on the first download so the
                        // FileOutputStream can open the file.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        file.createNewFile();

                        fos = new FileOutputStream(file);
                        // The body is copied in 4 KB chunks until read returns -1 at the end of
                        // the stream.
                        byte[] buffer = new byte[1024 * 4];
                        int len;
                        while ((len = ins.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                        fos.close();
                        android.graphics.drawable.Drawable drawable = android.graphics.drawable.Drawable
                                .createFromPath(fileUrl);

                        return drawable;
                    } catch (Exception e) {
                        return urlDraw;
                    } finally {
                        // Both streams are closed here on success and on failure; fos may already
                        // have been closed by the explicit close above.
                        FileUtils.close(fos);
                        FileUtils.close(ins);
                    }

                }
            }

            protected void onPostExecute(
                    android.graphics.drawable.Drawable result) {
                super.onPostExecute(result);
                // createFromPath returns null for bytes it cannot decode, and a failed download
                // returns urlDraw itself; the placeholder then stays.
                if (result != null && result != urlDraw) {
                    urlDraw.setDrawable(result);
                    // Setting the TextView's own text again makes it lay out and redraw, so the
                    // span uses the new bounds of urlDraw.
                    CommentMysAdapter.MyImageGetter.this.textView
                            .setText(CommentMysAdapter.MyImageGetter.this.textView
                                    .getText());
                }
            }
        }
    }

    /**
     * Wrapper drawable whose size and drawing follow an inner drawable, which can be replaced
     * after the TextView already holds this instance.
     */
    public class URLDrawable extends BitmapDrawable {

        private android.graphics.drawable.Drawable drawable;

        @SuppressWarnings("deprecation")
        public URLDrawable(android.graphics.drawable.Drawable defaultDrawable) {
            this.setDrawable(defaultDrawable);
        }

        /**
         * Sets both the inner drawable's bounds and this wrapper's bounds to the inner intrinsic
         * size, so the span's space matches the new image; the argument must not be null.
         * Downloaded images get no 15-pixel padding here.
         */
        private void setDrawable(android.graphics.drawable.Drawable _drawable) {
            this.drawable = _drawable;
            this.drawable.setBounds(0, 0,
                    this.drawable.getIntrinsicWidth(),
                    this.drawable.getIntrinsicHeight());
            this.setBounds(0, 0, this.drawable.getIntrinsicWidth(),
                    this.drawable.getIntrinsicHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until an inner drawable is set.
            if (this.drawable != null) {
                this.drawable.draw(canvas);
            }
        }
    }
}
