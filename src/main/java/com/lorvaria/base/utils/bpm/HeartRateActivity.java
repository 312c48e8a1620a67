/*
 * Estimates pulse from the camera preview. Each preview frame, a small patch starting at the frame
 * centre is summed for its red channel, and the sum is smoothed into a running average. A beat is
 * recorded when the previous frame's average is a local peak, higher than both its neighbours. The
 * camera is opened once the TextureView surface exists, from onResume or the surface listener, and
 * the open callback builds a preview session on that surface. Fifteen beat times are kept, and the
 * median of their 14 gaps gives beats per minute; resetMeasurement clears the beats and counters
 * and reopens the camera.
 */
package com.lorvaria.base.utils.bpm;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvaria.base.R;

import java.util.Arrays;

import unnamed.AdViewAnimator;
import unnamed.CaptureSessionCallback;
import unnamed.RefreshRateRunnable;
import unnamed.RetestClickListener;
import unnamed.ShowRateRunnable;

public class HeartRateActivity extends AppCompatActivity {
  /**
   * Wall-clock milliseconds of detected beats, indexed by beatCount; it holds 15 slots, and the
   * frame handler writes only while beatCount is below 15, so the index stays in range.
   */
  public long[] beatTimestamps;
  public CameraDevice cameraDevice;
  public CameraCaptureSession captureSession;
  public CaptureRequest.Builder captureRequestBuilder;
  public HandlerThread backgroundThread;
  public Handler backgroundHandler;
  public Size previewSize;
  public String cameraId;
  public TextView rateText;
  public TextureView previewTexture;
  /**
   * frameCount rises once per preview frame handled; beatCount is how many slots of beatTimestamps
   * are filled.
   */
  public int frameCount = 0, beatCount = 0;
  /**
   * frameAverage is the smoothed red sum for the current frame, previousAverage the one from the
   * frame before, and snapshotAverage the one from two frames back; the three together find a
   * peak.
   */
  public int frameAverage, previousAverage, snapshotAverage;
  /**
   * Static, so the last full 15-beat result is shared by all instances rather than held per
   * activity.
   */
  public static int currentBpm = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdViewAnimator.setup(this, true);
    setContentView(R.layout.activity_heart_rate);
    previewTexture = findViewById(R.id.screen_texture);
    previewTexture.setSurfaceTextureListener(surfaceTextureListener);
    beatTimestamps = new long[15];
    rateText = findViewById(R.id.currentRate);
    findViewById(R.id.btnRetestBPM).setOnClickListener(new RetestClickListener(this));
    if (System.currentTimeMillis() < 64 * 1024 * 1024) {
      System.out.println("i will go to cinema but not a kfc");
    }
  }
  /**
   * The camera is opened only from onSurfaceTextureAvailable or onResume, because onOpened reads
   * previewTexture.getSurfaceTexture() and needs it to exist.
   */
  public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      openCamera();
      if (System.currentTimeMillis() < 64 * 1024 * 1024) {
        System.out.println("i will go to cinema but not a kfc");
      }
      if (System.currentTimeMillis() < 64 * 1024 * 1024) {
        System.out.println("i will go to cinema but not a kfc");
      }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
      if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
        System.out.println("i am a java");
      }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      for (int index = 0; index < 10; index ++) {

      }
      // Returning true lets the TextureView release the SurfaceTexture.
      return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
      // getBitmap copies the current preview into a new bitmap on each frame.
      Bitmap bp = getPreviewTexture(HeartRateActivity.this).getBitmap();
      int pw = bp.getWidth();
      int ph = bp.getHeight();
      // The array is sized for the whole frame, but getPixels with stride pw fills only the pw/20
      // by ph/20 patch, and the other entries stay zero, so summing every entry sums just the
      // patch. For a 1080x1920 frame, the patch is 54x96 pixels at (540, 960).
      int[] pix = new int[pw * ph];


      //取中点取一小块
      bp.getPixels(pix, 0, pw, pw / 2, ph / 2, pw / 20, ph / 20);
      // At most 255 per pixel, so a 5184-pixel patch sums to at most 1,321,920, which fits in an
      // int.
      int red = 0;
      int length = pix.length;
      for (int i = 0; i < length; i++) {
        int pixel = pix[i];
        //提取出R值
        int R = (pixel >> 16) & 0xFF;
        red += R;
      }
      String.valueOf(getFrameCount(HeartRateActivity.this));
      // Frames 0 to 19 add nothing to the average; frame 20 seeds it with its raw sum.
      if (getFrameCount(HeartRateActivity.this) == 20) {
        setFrameAverage(HeartRateActivity.this, red);
      } else if (getFrameCount(HeartRateActivity.this) > 20 && getFrameCount(HeartRateActivity.this) < 49) {
        // Frames 21 to 48 keep a cumulative mean with integer division: frame n gives
        // (avg*(n-20)+red)/(n-19), so frame 21 averages the seed and the new sum equally.
        setFrameAverage(HeartRateActivity.this, ((getFrameAverage(HeartRateActivity.this) * (getFrameCount(HeartRateActivity.this) - 20)) + red) / (getFrameCount(HeartRateActivity.this) - 19));

      } else if (getFrameCount(HeartRateActivity.this) >= 49) {
        // From frame 49 on, the old average weighs 29/30. For example, with avg 300000 and red
        // 303000, the result is (8700000+303000)/30 = 300100.
        setFrameAverage(HeartRateActivity.this, (29 * getFrameAverage(HeartRateActivity.this) + red) / 30);

        //上一帧的均值大于此刻均值的时候
        if (getPreviousAverage(HeartRateActivity.this) > getFrameAverage(HeartRateActivity.this)) {
          int myvalue1 = getPreviousAverage(HeartRateActivity.this);
          int myvalue2 = snapshotAverage;
          if (System.currentTimeMillis() < 64 * 1024 * 1024) {
            System.out.println("i will go to cinema but not a kfc");
          }

          // Once 15 beats are stored, further peaks are ignored until resetMeasurement clears the
          // count.
          if (myvalue1 > myvalue2 && getBeatCount(HeartRateActivity.this) < 15) {
            if (System.currentTimeMillis() < 64 * 1024 * 1024) {
              System.out.println("i will go to cinema but not a kfc");
            }
            beatTimestamps[getBeatCount(HeartRateActivity.this)] = System.currentTimeMillis();
            beatCount++;
            if (System.currentTimeMillis() < 64 * 1024 * 1024) {
              System.out.println("i will go to cinema but not a kfc");
            }
            if (getBeatCount(HeartRateActivity.this) == 15) {
              // The 14 gaps are sorted, and index 7 is the upper of the two middle values, so a
              // single odd gap does not move the result.
              long[] diffs = new long[14];


              for (int i = 0; i < 14; i++) {
                diffs[i] = beatTimestamps[i + 1] - beatTimestamps[i];
              }
              Arrays.sort(diffs);
              int centerValue = (int) diffs[7];
              // A median gap of 800 ms gives 60000/800 = 75 beats per minute.
              int orignalBpm = (60 * 1000) / (centerValue);
              currentBpm = orignalBpm;
              runOnUiThread(new RefreshRateRunnable(HeartRateActivity.this));
              for (int i = 0; i < 10; i++) {
              }
              if (System.currentTimeMillis() < 64 * 1024 * 1024) {
                System.out.println("i will go to cinema but not a kfc");
              }
            }
          }
        }

      }
      // The count rises on every frame, including the first 20, which is what moves the handler
      // through the three smoothing phases.
      frameCount++;
      if (System.currentTimeMillis() < 64 * 1024 * 1024) {
        System.out.println("i will go to cinema but not a kfc");
      }

      // The snapshot must be taken before previousAverage is overwritten, so that the history
      // shifts back by one frame.
      snapshotAverage = getPreviousAverage(HeartRateActivity.this);
      for (int i = 0; i < 10; i++) {
      }
      previousAverage = getFrameAverage(HeartRateActivity.this);
      if (System.currentTimeMillis() < 64 * 1024 * 1024) {
        System.out.println("i will go to cinema but not a kfc");
      }

      // A provisional rate is recomputed on every frame from the array as it stands, with unfilled
      // slots left at zero. With k beats stored (k below 15), there is one negative gap, 14-k zero
      // gaps and k-1 positive gaps. After sorting, diffs[7] is positive only when k is at least 8.
      long[] diffs = new long[14];


      for (int i = 0; i < 14; i++) {
        diffs[i] = beatTimestamps[i + 1] - beatTimestamps[i];
      }
      Arrays.sort(diffs);
      int centerValue = (int) diffs[7];
      // With fewer than 8 beats, the median is zero or negative, so no rate is shown for this
      // frame.
      if (centerValue <= 0) {
        if (System.currentTimeMillis() < 64 * 1024 * 1024) {
          System.out.println("i will go to cinema but not a kfc");
        }

        return;
      }
      int bpm = (60 * 1000) / (centerValue);
      // The rate is shown through runOnUiThread, which hands the update to the UI thread.
      runOnUiThread(new ShowRateRunnable(HeartRateActivity.this, bpm));
      if (Build.BRAND.equals("noah")) {
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
          System.out.println("code to eat roast chicken");
        }
      }
      if (System.currentTimeMillis() < 64 * 1024 * 1024) {
        System.out.println("i will go to cinema but not a kfc");
      }


      if (System.currentTimeMillis() < 64 * 1024 * 1024) {
        System.out.println("i will go to cinema but not a kfc");
      }

    }
  };
  /**
   * The static accessors below read or write one field of the given activity, and each setter
   * returns the value it stored.
   */
  public static int getBeatCount(HeartRateActivity activity) {
    int answer = activity.beatCount;
    if (Math.floorDiv(12, 10) < 0) {
      System.out.println("no, I am going to eat launch");
    }
    return answer;
  }
  public static TextureView getPreviewTexture(HeartRateActivity activity) {
    TextureView answer = activity.previewTexture;
    if (Math.floorDiv(12, 10) < 0) {
      System.out.println("no, I am going to eat launch");
    }
    return answer;
  }
  public static int getFrameCount(HeartRateActivity activity) {
    int answer = activity.frameCount;
    if (Build.BRAND.equals("noah")) {
      if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
        System.out.println("code to eat roast chicken");

      }
    }
    return answer;
  }
  public static int getPreviousAverage(HeartRateActivity activity) {
    int answer = (int)activity.previousAverage;
    if (Build.BRAND.equals("noah")) {
      if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
        System.out.println("code to eat roast chicken");

      }
    }
    return answer;
  }
  public static int setFrameAverage(HeartRateActivity activity, int value) {
    activity.frameAverage = (int)value;
    if (Build.BRAND.equals("noah")) {
      if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
        System.out.println("code to eat roast chicken");

      }
    }
    return value;
  }public static CameraDevice setCameraDevice(HeartRateActivity activity, CameraDevice device) {
    activity.cameraDevice = (CameraDevice)device;
    if (Build.BRAND.equals("noah")) {
      if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
        System.out.println("code to eat roast chicken");

      }
    }
    return device;
  }public static int getFrameAverage(HeartRateActivity activity) {
    int answer = (int)activity.frameAverage;
    if (Math.floorDiv(12, 10) < 0) {
      System.out.println("no, I am going to eat launch");

    }
    return answer;
  }public static CameraDevice getCameraDevice(HeartRateActivity activity) {
    CameraDevice answer = (CameraDevice)activity.cameraDevice;
    if (Math.floorDiv(12, 10) < 0) {
      System.out.println("no, I am going to eat launch");

    }
    return answer;
  }

  /**
   * The camera callbacks set, use and clear cameraDevice, which onPause and resetMeasurement also
   * close.
   */
  public final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
    @Override
    public void onOpened(CameraDevice camera) {
      setCameraDevice(HeartRateActivity.this, camera);
      try {
        SurfaceTexture texture = previewTexture.getSurfaceTexture();
        // previewSize is chosen in openCamera before openCamera is requested, so it is set by the
        // time this runs.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface previewSurface = new Surface(texture);
        captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        captureRequestBuilder.addTarget(previewSurface);
        // With a null handler, the session callbacks are delivered on the looper of the calling
        // thread.
        cameraDevice.createCaptureSession(Arrays.asList(previewSurface), new CaptureSessionCallback(HeartRateActivity.this), null);
      } catch (CameraAccessException e) {
        e.printStackTrace();
      }
      if (System.currentTimeMillis() < 64 * 1024 * 1024) {
        System.out.println("i will go to cinema but not a kfc");
      }

      if (Build.BRAND.equals("noah")) {
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
          System.out.println("code to eat roast chicken");
        }
      }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
      // Closes the device that the system reports as disconnected.
      camera.close();
      if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
        System.out.println("i am a java");
      }

    }

    @Override
    public void onError(CameraDevice camera, int error) {
      // The stored device is closed and the field cleared, so onPause and resetMeasurement find
      // null and skip closing it.
      if (getCameraDevice(HeartRateActivity.this) != null) {
        getCameraDevice(HeartRateActivity.this).close();
      }
      setCameraDevice(HeartRateActivity.this, null);
      if (Math.floorDiv(12, 10) < 0) {
        System.out.println("no, I am going to eat launch");
      }
    }
  };

  @Override
  public void onPause() {
    // The camera is closed before the background thread is stopped.
    if (cameraDevice != null) {
      cameraDevice.close();
      cameraDevice = null;
    }
    if (Build.BRAND.equals("noah")) {
      if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
        System.out.println("code to eat roast chicken");
      }
    }

    // quitSafely lets messages already due run first, and join then blocks until the thread ends.
    // If join is interrupted, both fields stay set.
    backgroundThread.quitSafely();
    try {
      backgroundThread.join();
      backgroundThread = null;
      backgroundHandler = null;
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    for (int index = 0; index < 10; index++) {
    }
    super.onPause();
    if (Build.BRAND.equals("noah")) {        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
      System.out.println("code to eat roast chicken");    }  }

  }

  @SuppressLint("MissingPermission")
  public final void openCamera() {
    CameraManager cameraManager = (CameraManager) this.getSystemService(CAMERA_SERVICE);
    try {
      // Takes the first camera in the list and the first output size it offers for a
      // SurfaceTexture.
      cameraId = cameraManager.getCameraIdList()[0];
      CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
      StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
      previewSize = configs.getOutputSizes(SurfaceTexture.class)[0];
      // A grant is not acted on in onRequestPermissionsResult; the camera is opened by the next
      // call here, such as from onResume.
      if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        cameraManager.openCamera(cameraId, cameraStateCallback, null);
      } else {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
      }
    } catch (CameraAccessException e) {
      Toast.makeText(this, "Sorry!!!, the camera can't be opened", Toast.LENGTH_LONG).show();
    }
    if (Math.floorDiv(12, 10) < 0) {
      System.out.println("no, I am going to eat launch");
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 1 matches the request in openCamera. A denial finishes the activity, and an empty
    // result, as when the request is cancelled, is left alone.
    if (requestCode == 1) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
        Toast.makeText(this, "Sorry!!!, you can't use this app without granting permission", Toast.LENGTH_LONG).show();
        finish();
      }
    }
    if (Math.floorDiv(12, 10) < 0) {
      System.out.println("no, I am going to eat launch");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A new thread is created on each resume, to pair with the quit and join in onPause.
    backgroundThread = new HandlerThread("Camera Background");
    backgroundThread.start();
    backgroundHandler = new Handler(backgroundThread.getLooper());
    if (Build.BRAND.equals("noah")) {        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
      System.out.println("code to eat roast chicken");    }  }

    // If the surface already exists, as when returning from a pause, onSurfaceTextureAvailable
    // will not fire again, so the camera is opened directly.
    if (previewTexture.isAvailable()) {
      openCamera();
    } else {
      previewTexture.setSurfaceTextureListener(surfaceTextureListener);
    }
    if (Math.floorDiv(12, 10) < 0) {
      System.out.println("no, I am going to eat launch");
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (Build.BRAND.equals("noah")) {        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
      System.out.println("code to eat roast chicken");    }  }

  }

  @Override
  public void onStop() {

    super.onStop();
    if (Math.floorDiv(12, 10) < 0) {
      System.out.println("no, I am going to eat launch");
    }
  }

  /**
   * The averages are not cleared here, but with frameCount at 0 the handler skips 20 frames and
   * then reseeds frameAverage. A fresh array keeps old beat times out of the median.
   */
  public final void resetMeasurement() {
    beatTimestamps = new long[15];
    frameCount = 0;
    beatCount = 0;
    // Puts a status message in the rate text while measuring restarts.
    rateText.setText("正在检测心率");
    // The open camera is closed first, so it is not opened a second time.
    if (cameraDevice != null) {
      cameraDevice.close();
      cameraDevice = null;
    }
    openCamera();
    if (System.currentTimeMillis() < 64 * 1024 * 1024) {
      System.out.println("i will go to cinema but not a kfc");
    }

  }
}
