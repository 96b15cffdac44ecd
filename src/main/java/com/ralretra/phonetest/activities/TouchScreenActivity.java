/*
 * Runs a 20-second touch screen test on a 12 by 8 grid of views, where dragging a finger over a
 * cell hides it. MyTouchListener maps each move to a cell, marks it in list, counts it in dem and
 * sets the task's pass flag once all 96 cells are hidden. TouchTask polls that flag in the
 * background while counting down on txtTimeCount, then shows a pass or fail dialog. The fail
 * dialog's retry button calls test again, which resets the marks, shows every cell and starts a
 * new task.
 */
package com.ralretra.phonetest.activities;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.ultis.Constant;
import com.ralretra.phonetest.ultis.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class TouchScreenActivity extends AppCompatActivity {

  TextView txtTimeCount;
  GridView gvTest;
  RelativeLayout retry;

  float currentXPosition;
  float currentYPosition;
  
  int width;
  GridLayout gridLayout;
  int height;
  int dem = 0;
  DisplayMetrics metrics = new DisplayMetrics();
  int position;
  TouchTask task;
  int cellWidth, cellHeight;
  MyDialog dialog;
  Fragment fragment;
  ArrayList<Integer> listCheck;
  int type;
  List<Integer> list;

  /**
   * 12 rows of 8 columns give 96 cells.
   */
  int rows = 12, columns = 8;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_touch_screen);
    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    width = metrics.widthPixels;
    gridLayout = findViewById(R.id.ll);
    height = metrics.heightPixels;
    // Integer division: a 1080 by 1920 display gives cells of 135 by 160 pixels.
    cellWidth = width / columns;
    cellHeight = height / rows;
    for (int i = 0; i < rows * columns; i++) {
      View v = new View(TouchScreenActivity.this);
      v.setBackgroundColor(Color.BLUE);
      v.setBackgroundResource(R.drawable.border_item_gv_test);
      gridLayout.addView(v, width / columns, height / rows);
      // Cells are added in index order, so child i of the grid is cell i in row-major order;
      // onTouch hides cells by that child index.
      v.setId(i);
    }
    MyTouchListener myTouchListener = new MyTouchListener();
    gridLayout.setOnTouchListener(myTouchListener);
    // listCheck and type are only forwarded to the result dialog.
    listCheck = getIntent().getIntegerArrayListExtra("listcheck");
    type = getIntent().getIntExtra("type", -1);
    txtTimeCount = findViewById(R.id.txtTimeCount);

    test();
  }

  private void test() {
    list = new ArrayList<>();
    for (int i = 0; i < rows * columns; i++) {
      list.add(0);
    }
    // Start over with every cell untouched
    dem = 0;
    for (int i = 0; i < gridLayout.getChildCount(); i++) {
      gridLayout.getChildAt(i).setVisibility(View.VISIBLE);
    }
    task = new TouchTask();
    // THREAD_POOL_EXECUTOR lets the countdown run alongside other AsyncTasks instead of queueing
    // behind them on the serial default executor.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * passed is the pass flag, set to 1 once every cell has been touched. countdown counts seconds
   * down from 20.
   */
  private class TouchTask extends AsyncTask<Void, Integer, Void> {

    int passed;

    public int getPassed() {
      return passed;
    }
    int countdown;

    public void setPassed(int passed) {
      this.passed = passed;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      countdown = 20;
      passed = 0;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);

      dialog = new MyDialog(TouchScreenActivity.this);
      // Runs on the UI thread once doInBackground returns, whether the flag was set or the 20
      // seconds ran out; a cancelled task skips this.
      if (passed == 1) {
        dialog.showPassed1(Constant.PASSED_TOUCHSCREEN, 6, 7, listCheck, type);
      } else {
        dialog.showFailer1(Constant.FAIL_TOUCHSCREEN, 6, 7, listCheck, type);
        retry = (RelativeLayout) dialog.getDialogPlusFail().findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.getDialogPlusFail().dismiss();
            test();
          }
        });
      }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);

      txtTimeCount.setText(values[0] + "");
    }

    @Override
    protected Void doInBackground(Void... voids) {
      while (countdown > 0) {
        // The flag is checked once per loop pass, so the result can wait up to one second of sleep
        // after the last cell is hidden.
        if (passed == 1) {
          countdown = 0;
          break;
        }
        SystemClock.sleep(1000);
        countdown--;
        // The first value shown is 19, one second after the start.
        publishProgress(countdown);
        if (isCancelled()) {
          break;
        }
      }
      return null;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling keeps onPostExecute from running, so no dialog is shown after the activity is
    // gone.
    task.cancel(true);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    finish();
  }

  public class MyTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Coordinates are relative to gridLayout; with 135 by 160 cells, a touch at x 300, y 500
      // lands in column 2, row 3, which is cell 2 + 3 * 8 = 26.
      currentXPosition = event.getX();
      currentYPosition = event.getY();
      // Index of the grid cell under the finger (8 cells per row)
      position = (int) (currentXPosition / (cellWidth))
          + (int) (currentYPosition / (cellHeight)) * columns;
      // Only moves count, so a tap that never moves hides nothing.
      if (event.getAction() == MotionEvent.ACTION_MOVE) {
        if (position >= 0 && position < rows * columns) {
          // Each cell is counted once, so dem reaches rows * columns only when all distinct cells
          // have been hidden.
          if (list.get(position) == 0) {
            gridLayout.getChildAt(position).setVisibility(View.INVISIBLE);
            list.set(position, 1);
            dem++;
            if (dem == rows * columns) {
              task.setPassed(1);
            }
          }
        }
      }
      // Consuming the down event keeps the grid receiving the move events that follow it.
      return true;
    }
  }
}
