/*
 * Runs a three-step sound test: it records about 2 s from the microphone, plays the clip through
 * the earpiece, then through the speaker, and finally opens a check dialog. Each step is an
 * AsyncTask that fills its own progress bar over 20 ticks of 100 ms, and its onPostExecute starts
 * the next step. The steps share the file path, the recorder, the player and the task field. A tap
 * on the record bar goes through SoundActivityPermissionsDispatcher, which calls record() once
 * microphone access is granted.
 */
package com.ralretra.phonetest.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.ultis.Constant;
import com.ralretra.phonetest.ultis.MyDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import permissions.dispatcher.PermissionRequest;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SoundActivity extends AppCompatActivity {

    /**
     * Must be set before MediaRecorderReady() runs, because that method hands it to the recorder
     * as the output file. startPlaying later reads the same path to play the clip back.
     */
    String AudioSavePathInDevice;
    MediaRecorder mediaRecorder;
    Random random = new Random();
    /**
     * Letters from which CreateRandomAudioFileName picks. There are 16, so a 5-letter prefix has
     * 16^5 = 1,048,576 possible values.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";
    /**
     * The dispatcher only acts on its own request code 0. A result for this code passes through it
     * with no effect.
     */
    public static final int RequestPermissionCode = 1;
    MediaPlayer mediaPlayer;
    /**
     * The step that runs now: recording, earpiece or speaker.
     */
    AsyncTask<Void,Integer,Void> task;

    MyDialog dialog;
    Bundle bundle;
    RelativeLayout skipTest;
    ProgressBar record,earpiece,speaker;
    /**
     * Null when the intent carries no "listcheck" extra. It is only handed on to MyDialog,
     * unchanged.
     */
    ArrayList<Integer> listCheck;
    /**
     * Passed to startPlaying when recording ends. The shown code never changes it from 1, so
     * playback always starts on the earpiece.
     */
    int playChannel;
    /**
     * -1 when the intent has no "type" extra. Like listCheck, it only goes to MyDialog.
     */
    int type;

    /**
     * Reached only through the dispatcher, after RECORD_AUDIO is granted. Max 20 matches the 20
     * ticks RecordTask publishes. A tap while the steps still run changes nothing.
     */
    void record(){
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        record.setProgress(0);
        record.setMax(20);
        // Gives a path such as <external storage>/KABPDAudioRecording.3gp. A new random prefix is
        // drawn for each recording.
        AudioSavePathInDevice = Environment.
                getExternalStorageDirectory().getAbsolutePath() + "/" +
                CreateRandomAudioFileName(5) + "AudioRecording.3gp";
        // Must follow the path assignment, since it reads AudioSavePathInDevice.
        MediaRecorderReady();
        try {
            // MediaRecorder needs prepare() before start(). If either one throws, a toast shows
            // the error and no task starts, so the test stops at this step.
            mediaRecorder.prepare();
            mediaRecorder.start();
            task = new RecordTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (IllegalStateException e) {
            Toast.makeText(SoundActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();

        } catch (IOException e) {
            Toast.makeText(SoundActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * The positive button goes on with the request, so the system asks for the microphone again.
     * The negative button closes the whole activity.
     */
    void showRationaleForrecord(PermissionRequest request) {
        new AlertDialog.Builder(this).setMessage("Bạn có cho phép ứng dụng truy cập Máy ghi âm không")
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.proceed();
                    }
                }).setNegativeButton("Từ chối", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        }).show();
    }

    void showDeniedForrecord() {
        Toast.makeText(this,"Từ chối",Toast.LENGTH_SHORT).show();
    }

    void showNeverAskForrecord() {
        Toast.makeText(this,"Không bao giờ hỏi",Toast.LENGTH_SHORT).show();
    }

    /**
     * True from API 23 on, when runtime permissions were introduced. LOLLIPOP_MR1 is API 22.
     */
    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        // The activity's onRequestPermissionsResult hands request code 200 to the dispatcher,
        // which ignores it because it only handles 0.
        requestPermissions(permissions, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // The storage request runs at every creation, including after a rotation. The record step
        // asks for the microphone separately.
        if (shouldAskPermissions()) {
            askPermissions();
        }
        addControls();
        addEvents();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide animation set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    /**
     * A screen left during the test ends its step, so no later step plays or asks, and lets go of
     * the recorder and the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // SystemClock.sleep defers interrupts, so the background loop keeps running to 20. A
            // cancelled AsyncTask sends its result to onCancelled rather than onPostExecute,
            // though, and that stops the chain.
            task.cancel(true);
        }
        if (mediaRecorder != null) {
            // After a completed recording this field is already null, because stopRecording clears
            // it.
            mediaRecorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void addEvents() {
        skipTest.setOnClickListener(v -> {
            dialog = new MyDialog(SoundActivity.this);
            // Passes on the listCheck and type values this screen received.
            dialog.showSkip(7, listCheck, type);
        });
        record.setOnClickListener(v -> {
            // The colour changes on every tap, before the permission check, so it changes even
            // when access is then refused.
            record.setProgressDrawable(getResources().getDrawable(R.drawable.violet_progress_drawable));
            // Leads to record(), a rationale dialog or the system prompt, depending on the current
            // permission state.
            SoundActivityPermissionsDispatcher.recordWithCheck(this);
        });
    }

    private void addControls() {
        // 1 = earpiece, 2 = speaker
        playChannel= 1;
        listCheck=getIntent().getIntegerArrayListExtra("listcheck");
        type=getIntent().getIntExtra("type",-1);
        skipTest=findViewById(R.id.skipTest);
        record=findViewById(R.id.record);
        earpiece=findViewById(R.id.earpiece);
        speaker=findViewById(R.id.speaker);
        // Starting look of the record bar. A tap replaces it.
        record.setProgressDrawable(getResources().getDrawable(R.drawable.button_border_blue));

    }

    /**
     * True only when both storage-write and microphone access are granted.
     */
    public boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(SoundActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * Builds length characters, each picked uniformly from the 16 letters. A length of 0 gives an
     * empty string.
     */
    public String CreateRandomAudioFileName(int length){
        StringBuilder stringBuilder = new StringBuilder( length );
        int i = 0 ;
        while(i < length ) {
            stringBuilder.append(RandomAudioFileName.
                    charAt(random.nextInt(RandomAudioFileName.length())));
            i++ ;
        }
        return stringBuilder.toString();
    }
    /**
     * Creates a fresh recorder for each call. The setter order matters: MediaRecorder expects the
     * source before the format and the format before the encoder.
     */
    public void MediaRecorderReady(){
        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }
    /**
     * Does the same setup as record(), but checks storage and microphone itself and asks for both
     * with code 1 when either is missing.
     */
    public void startRecording() {
        if(checkPermission()) {
            record.setProgress(0);
            record.setMax(20);
            AudioSavePathInDevice =
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                            CreateRandomAudioFileName(5) + "AudioRecording.3gp";
            MediaRecorderReady();
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                task =new RecordTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (IllegalStateException e) {
                Toast.makeText(SoundActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();

            } catch (IOException e) {
                Toast.makeText(SoundActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Stops and releases the recorder, which lets go of the microphone. Nulls the field even when
     * it was already null, so a second call does nothing.
     */
    public void stopRecording(){
        if (mediaRecorder!=null) {
            mediaRecorder.stop();
            mediaRecorder.release();
        }
        mediaRecorder = null;
    }

    /**
     * 1 plays on the voice-call stream, which routes to the earpiece. Anything else plays on the
     * music stream, through the speaker. The earlier step's player is released first.
     */
    public void startPlaying(int channel) {
        // Releasing here means at most one player holds audio resources at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Resets only the bar of the channel about to play.
        if (channel==1){
            earpiece.setProgress(0);
            earpiece.setMax(20);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        else {
            speaker.setProgress(0);
            speaker.setMax(20);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        try {
            mediaPlayer.setDataSource(AudioSavePathInDevice);
            mediaPlayer.prepare();
            // The follow-up task runs on a fixed 2 s timer whatever the clip's real length.
            // Starting it before start() keeps the bar in step with playback. A recording that
            // can't be read is not played.
            if (channel==1) {
                task = new PlayEARTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                task = new PlaySPETask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // delegate the permission handling to the dispatcher
        SoundActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The recording step. It records for 20 × 100 ms ≈ 2 s, then stops the recorder and starts
     * playback.
     */
    private class RecordTask extends AsyncTask<Void,Integer,Void>{
        int ticks;
        @Override
        protected Void doInBackground(Void... voids) {
            // ticks is incremented before it is published, so the bar receives 1 through 20 and
            // ends full at its max of 20.
            while (ticks!=20){
                SystemClock.sleep(100);
                publishProgress(++ticks);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the count starts at 0 for the loop.
            ticks=0;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stopping first finalises the file before the player opens it.
            stopRecording();
            startPlaying(playChannel);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            record.setProgress(values[0]);
        }
    }

    /**
     * The earpiece step. Same 2 s timer, but it fills the earpiece bar and then starts the speaker
     * playback.
     */
    private class PlayEARTask extends AsyncTask<Void,Integer,Void>{

        int ticks;
        @Override
        protected Void doInBackground(Void... voids) {
            while (ticks!=20){
                SystemClock.sleep(100);
                publishProgress(++ticks);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ticks=0;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Channel 2 selects the music stream, so the next step plays through the speaker.
            startPlaying(2);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            earpiece.setProgress(values[0]);
        }
    }

    /**
     * The last step. It fills the speaker bar and then asks for the test result.
     */
    private class PlaySPETask extends AsyncTask<Void,Integer,Void>{

        int ticks;
        @Override
        protected Void doInBackground(Void... voids) {
            while (ticks!=20){
                SystemClock.sleep(100);
                publishProgress(++ticks);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ticks=0;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The result dialog appears only after the speaker step's 2 s timer ends, not at the
            // end of the clip.
            dialog = new MyDialog(SoundActivity.this);
            dialog.showCheck(Constant.TEST_SOUND,7,8,listCheck,type);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            speaker.setProgress(values[0]);
        }
    }
}
