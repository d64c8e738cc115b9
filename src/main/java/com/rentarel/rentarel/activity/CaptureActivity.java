package com.rentarel.rentarel.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.utils.UIUtils;

/**
 * 二维码扫描:相机预览的每一帧交给zxing解码,解出后显示内容并关闭
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    //相机预览
    private SurfaceView mSurfaceView;
    //扫描结果
    private TextView mTvResult;
    //返回
    private ImageView mIvBack;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    //预览界面是否已就绪
    private boolean mHasSurface;
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_capture);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv_capture_preview);
        mTvResult = (TextView) findViewById(R.id.tv_capture_result);
        mIvBack = (ImageView) findViewById(R.id.iv_capture_back);
    }

    @Override
    protected void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            UIUtils.toast("无法打开相机");
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
                mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            releaseCamera();
            mTvResult.setText(result.getText());
            UIUtils.toast(result.getText());
            finish();
        } catch (ReaderException e) {
            //这一帧没有二维码,继续预览
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mHasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        releaseCamera();
    }
}
