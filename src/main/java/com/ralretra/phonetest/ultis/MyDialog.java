package com.ralretra.phonetest.ultis;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.ralretra.phonetest.R;

import java.util.ArrayList;

/**
 * The dialogs that end a test. Each writes its result slot (1 passed, 2 failed; a skip leaves it)
 * and goes on: with type 1, a single test from the manual menu, the screen finishes; with any
 * other type the full test goes on to the test with the next id.
 */
public class MyDialog {
    private final Activity activity;
    private DialogPlus dialogPlusCheck, dialogPlusFail;

    public MyDialog(Activity activity) {
        this.activity = activity;
    }

    public DialogPlus getDialogPlusCheck() {
        return dialogPlusCheck;
    }

    public DialogPlus getDialogPlusFail() {
        return dialogPlusFail;
    }

    public void showPassed(String text, int next, int slot, ArrayList<Integer> listCheck, int type) {
        listCheck.set(slot, 1);
        DialogPlus dialog = create(R.layout.dialog_result, text);
        dialog.findViewById(R.id.retry).setVisibility(View.GONE);
        dialog.findViewById(R.id.next).setOnClickListener(v -> goOn(dialog, next, listCheck, type));
        show(dialog);
    }

    /**
     * The retry view R.id.retry is left for the caller to wire.
     */
    public void showFailer(String text, int next, int slot, ArrayList<Integer> listCheck, int type) {
        listCheck.set(slot, 2);
        dialogPlusFail = create(R.layout.dialog_result, text);
        DialogPlus dialog = dialogPlusFail;
        dialog.findViewById(R.id.next).setOnClickListener(v -> goOn(dialog, next, listCheck, type));
        show(dialog);
    }

    public void showCheck(String question, int next, int slot, ArrayList<Integer> listCheck, int type) {
        dialogPlusCheck = create(R.layout.dialog_check, question);
        DialogPlus dialog = dialogPlusCheck;
        dialog.findViewById(R.id.yes).setOnClickListener(v -> {
            listCheck.set(slot, 1);
            goOn(dialog, next, listCheck, type);
        });
        dialog.findViewById(R.id.no).setOnClickListener(v -> {
            listCheck.set(slot, 2);
            goOn(dialog, next, listCheck, type);
        });
        show(dialog);
    }

    /**
     * Asks to confirm the skip; the slot stays as it is.
     */
    public void showSkip(int next, ArrayList<Integer> listCheck, int type) {
        dialogPlusCheck = create(R.layout.dialog_check, "Do you want to skip this test?");
        DialogPlus dialog = dialogPlusCheck;
        dialog.findViewById(R.id.yes).setOnClickListener(v -> goOn(dialog, next, listCheck, type));
        dialog.findViewById(R.id.no).setOnClickListener(v -> dialog.dismiss());
        show(dialog);
    }

    public void showPassed1(String text, int next, int slot, ArrayList<Integer> listCheck, int type) {
        showPassed(text, next, slot, listCheck, type);
    }

    public void showFailer1(String text, int next, int slot, ArrayList<Integer> listCheck, int type) {
        showFailer(text, next, slot, listCheck, type);
    }

    public void showCheck1(String question, int next, int slot, ArrayList<Integer> listCheck, int type) {
        showCheck(question, next, slot, listCheck, type);
    }

    private DialogPlus create(int layout, String text) {
        DialogPlus dialog = DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(layout))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create();
        ((TextView) dialog.findViewById(R.id.ND)).setText(text);
        return dialog;
    }

    /**
     * DialogPlus shows nothing while another of its dialogs is on the screen, as one that was just
     * dismissed is while it slides out: that one is taken off first, so a retry's result shows.
     */
    private void show(DialogPlus dialog) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.removeView(content.findViewById(R.id.dialogplus_outmost_container));
        dialog.show();
    }

    private void goOn(DialogPlus dialog, int next, ArrayList<Integer> listCheck, int type) {
        dialog.dismiss();
        if (type == 1) {
            activity.finish();
        } else {
            IntentManager.startActivity(activity, next, listCheck);
        }
    }
}
