// Stand-in for the image-crop library's crop screen: shows the picked image; "确定" crops the
// largest centred area of the asked aspect ratio with android.graphics, scales it down to the
// largest size, writes it as JPEG to the destination and returns its Uri; "取消" returns nothing.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(UCrop.EXTRA_INPUT);
        try (InputStream s = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(s);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            // An image that cannot be read ends as RESULT_CANCELED here, unlike UCrop, which
            // reports failures with its own UCrop.RESULT_ERROR code and an error in the result
            // Intent.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        image.setAdjustViewBounds(true);
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> crop());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1f));
        bar.addView(ok, new LinearLayout.LayoutParams(0, -2, 1f));
        root.addView(bar);
        setContentView(root);
    }

    private void crop() {
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0f), ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0f);
        int maxX = in.getIntExtra(UCrop.EXTRA_MAX_X, 0), maxY = in.getIntExtra(UCrop.EXTRA_MAX_Y, 0);
        int w = source.getWidth(), h = source.getHeight();
        Rect area = new Rect(0, 0, w, h);
        // The area is fixed in the centre, and the user cannot move, zoom or rotate it as on
        // UCrop's own screen.
        if (ax > 0 && ay > 0) {
            float ratio = ax / ay;
            int cw = Math.min(w, Math.round(h * ratio));
            int ch = Math.min(h, Math.round(cw / ratio));
            area.set((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        }
        Bitmap cut = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
        float scale = 1f;
        if (maxX > 0) scale = Math.min(scale, (float) maxX / cut.getWidth());
        if (maxY > 0) scale = Math.min(scale, (float) maxY / cut.getHeight());
        if (scale < 1f) {
            cut = Bitmap.createScaledBitmap(cut, Math.max(1, Math.round(cut.getWidth() * scale)),
                    Math.max(1, Math.round(cut.getHeight() * scale)), true);
        }
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // A failed write also ends as RESULT_CANCELED, where UCrop would return
            // UCrop.RESULT_ERROR with the error.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the output Uri is returned, unlike UCrop, whose result also carries the cropped
        // image's width, height, offsets and aspect ratio.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
