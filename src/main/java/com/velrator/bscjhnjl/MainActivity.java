/*
 * A launch screen that asks once for privacy consent before opening WebActivity. onCreate calls
 * isFirstStart, which reads a boolean flag from private preferences. While the flag is still at
 * its default of true, a dialog with a tappable policy link is shown. Agreeing stores false and
 * opens WebActivity, while refusing only closes the activity. On later launches the Handler posts
 * a delayed start of WebActivity, and onDestroy clears that Handler's queue.
 */
package com.velrator.bscjhnjl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity {

    /**
     * Opened in a browser by the clickable span in the consent dialog.
     */
    private final String privacyPolicyUrl = "https://share.note.youdao.com/s/H2dmHKdg";//隐私政策
    /**
     * Created on the main thread with the activity, so it posts to the main looper and queues only
     * the delayed launch.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isFirstStart();
    }

    @Override
    protected void onDestroy() {
        // Back during the splash delay must not open WebActivity afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 判断程序是否第一次启动
     */
    public void isFirstStart() {
        SharedPreferences prefs = getSharedPreferences("NB_First_START", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install or cleared app data shows the dialog.
        if (prefs.getBoolean("FIRST_START", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            //自定义对话框标题
            TextView title = new TextView(this);
            title.setText(Html.fromHtml("<font color='#008b8b'>隐私协议</font>"));
            title.setPadding(0, 30, 0, 15);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(18);
            title.setTextColor(Color.BLACK);

            //对话框内容
            SpannableStringBuilder content = new SpannableStringBuilder("请务必仔细阅读");

            //添加隐私政策跳转
            SpannableString usSpan = new SpannableString("《隐私政策》");
            // The span covers the whole bracketed title, so a tap anywhere on it sends a VIEW
            // intent for the policy URI.
            usSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //使用浏览器打开隐私政策
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(privacyPolicyUrl));
                    startActivity(intent);
                }
            }, 0, usSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            usSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#008b8b")),
                    0, usSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.append(usSpan);

            content.append("如果您同意该协议，请点击“同意”按钮，开始接受我们的服务");
            TextView tvMsg = new TextView(this);
            // Without a LinkMovementMethod the ClickableSpan would be drawn but would never
            // receive taps.
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            tvMsg.setText(content);
            tvMsg.setPadding(40, 0, 40, 0);
            tvMsg.setTextSize(16);
            tvMsg.setLineSpacing(8, 1);
            tvMsg.setTextColor(Color.parseColor("#5C5C5C"));

            //对话框样式
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(30);
            gradientDrawable.setColor(Color.WHITE);

            // Because the dialog cannot be cancelled, back and outside taps do nothing, and the
            // user must pick one of the two buttons.
            builder.setCustomTitle(title)
                    .setView(tvMsg)
                    .setCancelable(false)
                    .setPositiveButton("同意", (dialogInterface, i) -> {
                        // Only this button writes false, so refusing leaves the flag unset and the
                        // dialog returns on the next launch.
                        prefs.edit().putBoolean("FIRST_START", false).apply();
                        startActivity(new Intent(MainActivity.this, WebActivity.class));
                        finish();
                    })
                    .setNeutralButton("拒绝", (dialogInterface, i) -> finish());
            Dialog dialog = builder.create();
            // This is set after create() because the dialog's window exists only once the dialog
            // is built; the white rounded drawable replaces the default background.
            dialog.getWindow().setBackgroundDrawable(gradientDrawable);
            dialog.show();
        } else {
            prefs.edit().putBoolean("FIRST_START", false).apply();
            // WebActivity opens after 2000 ms, and finish() removes this screen so back from
            // WebActivity does not return here.
            handler.postDelayed(() -> {
                startActivity(new Intent(MainActivity.this, WebActivity.class));
                finish();
                //加载界面事件时间，这里是2000毫秒
            }, 2000);
        }
    }
}
