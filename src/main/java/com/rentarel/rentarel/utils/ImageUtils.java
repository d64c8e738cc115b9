/*
 * Picasso image loading and image file copying. setThumb loads a server thumbnail, or the default
 * image, with a Transformation. saveImage copies a picture into the "upload" cache directory
 * through FileUtils.writeFile.
 */
package com.rentarel.rentarel.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.rentarel.rentarel.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 图片工具
 */
public class ImageUtils {
    /**
     * 同SetUtils.setThumb,加载时做变换
     */
    public static void setThumb(String logo, ImageView iv, Transformation transformation) {
        // The logo is a relative path like "dir/a.jpg"; the thumbnail path becomes
        // "dir/thumb_a.jpg". Only the first two segments are used.
        if (!TextUtils.isEmpty(logo) && logo.contains("/")) {
            String[] split = logo.split("/");
            String thumb = split[0] + "/thumb_" + split[1];
            Picasso.with(UIUtils.getContext()).load("http://shop.example/app/" + thumb).placeholder(R.mipmap.q0).transform(transformation).into(iv);
        } else {
            // Without a usable path, the default image is loaded with the same transformation.
            Picasso.with(UIUtils.getContext()).load(R.mipmap.q0).transform(transformation).into(iv);
        }
    }

    /**
     * 把图片复制到上传目录
     *
     * @param deleteSrc 复制后是否删除原图
     * @return 复制后的路径,失败时为原路径
     */
    public static String saveImage(String path, boolean deleteSrc) {
        File src = new File(path);
        // The millisecond time prefix keeps repeated saves of the same file name from overwriting
        // each other, for example "<millis>_a.jpg".
        String dstPath = FileUtils.getDir("upload") + File.separator + System.currentTimeMillis() + "_" + src.getName();
        try {
            if (!FileUtils.writeFile(new FileInputStream(src), dstPath, true)) {
                return path;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return path;
        }
        // The source is deleted only after a successful copy; the failure paths return before this
        // point.
        if (deleteSrc) {
            src.delete();
        }
        return dstPath;
    }
}
