/*
 * Edits the parental settings stored through the application. The two switches mirror
 * readAdultPinSw and readMenuPinSw: each row click flips the stored value and reads it back into
 * the switch, so the switch shows what is saved. Changing the PIN runs a three-step state machine
 * over a single pinDialog, whose text watcher hands each completed four-digit entry to a PinEntry
 * callback and clears the field for the next one.
 */
package com.google.android.exoplayer2.demo.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.demo.R;

/** The parental options: PIN, adult lock and menu lock. */
public class ParentalOptionsActivity extends Activity {

    /**
     * One drawable for each count of entered digits, indexed 0 to 4.
     */
    private static final int[] PIN_BACKGROUNDS = {R.drawable.input_one, R.drawable.input_two,
            R.drawable.input_three, R.drawable.input_four, R.drawable.input_zero};

    private Switch adultLockSw;
    private Switch menuLockSw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parental_options_activity);
        adultLockSw = findViewById(R.id.adultLockSw);
        menuLockSw = findViewById(R.id.menuLockSw);
        adultLockSw.setChecked(MenuMainActivity.app.readAdultPinSw());
        menuLockSw.setChecked(MenuMainActivity.app.readMenuPinSw());
        findViewById(R.id.adultLock).setOnClickListener(v -> {
            // Writes first and then reads back, so the switch matches the stored value.
            MenuMainActivity.app.setAdultPinSw(!MenuMainActivity.app.readAdultPinSw());
            adultLockSw.setChecked(MenuMainActivity.app.readAdultPinSw());
        });
        findViewById(R.id.menuLock).setOnClickListener(v -> {
            MenuMainActivity.app.setMenuPinSw(!MenuMainActivity.app.readMenuPinSw());
            menuLockSw.setChecked(MenuMainActivity.app.readMenuPinSw());
        });
        findViewById(R.id.changePin).setOnClickListener(v -> changePinDialog());
        findViewById(R.id.ExitSetButton).setOnClickListener(v -> finish());
        // Focus starts on the PIN row, for remote navigation.
        findViewById(R.id.changePin).requestFocus();
    }

    /** Asks the current PIN, then the new one twice. */
    private void changePinDialog() {
        // One-element arrays let the callback change the step and keep the first new PIN, since
        // captured locals must be effectively final.
        int[] step = {0};
        String[] newPin = {null};
        pinDialog(this, R.string.pin_old, (pin, dialog, title, info) -> {
            if (step[0] == 0) {
                // The stored PIN is compared ignoring case.
                if (pin.equalsIgnoreCase(MenuMainActivity.app.readPinSp())) {
                    step[0] = 1;
                    title.setText(R.string.pin_new);
                } else {
                    // A wrong current PIN keeps step 0, so the user can try again.
                    info.setText(R.string.info_pin_error);
                }
            } else if (step[0] == 1) {
                // The first new PIN is kept until the second entry arrives.
                newPin[0] = pin;
                step[0] = 2;
                title.setText(R.string.pin_again);
            } else if (pin.equals(newPin[0])) {
                // The PIN is saved only when both entries match, and only here does the dialog
                // close.
                MenuMainActivity.app.setPinSp(pin);
                Toast.makeText(this, R.string.info_successful, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                // A mismatch goes back to step 1, so both new entries are asked again, for example
                // after 1234 then 1243.
                step[0] = 1;
                title.setText(R.string.pin_new);
                info.setText(R.string.pin_not_same);
            }
        });
    }

    /** What a PIN dialog does with four entered digits. */
    public interface PinEntry {
        void entered(String pin, Dialog dialog, TextView title, TextView info);
    }

    /** A PIN dialog: digits come from the remote, and four of them end each entry, as in the other PIN dialogs. */
    public static void pinDialog(Context context, int titleId, PinEntry onPin) {
        Dialog dialog = new Dialog(context, R.style.CustomDialog1);
        View root = LayoutInflater.from(context).inflate(R.layout.pin_input_dialog, null);
        EditText digits = root.findViewById(R.id.pinEditText);
        TextView title = root.findViewById(R.id.pinTitle);
        TextView info = root.findViewById(R.id.pinInfo);
        View field = root.findViewById(R.id.pinLayoutView);
        title.setText(titleId);
        // TYPE_NULL keeps the soft keyboard away, so the digits arrive as key events from the
        // remote.
        digits.setInputType(InputType.TYPE_NULL);
        digits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change clears the last message. Clearing the field before the callback fires
                // this too, which is why a message the callback sets afterwards stays visible.
                info.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamped to 4 so that a longer text cannot index past the array.
                field.setBackgroundResource(PIN_BACKGROUNDS[Math.min(s.length(), 4)]);
                // Fewer than four digits: wait for more. Clearing the field below re-enters this
                // method with length 0, which resets the background and returns here.
                if (s.length() < 4) return;
                String pin = s.toString();
                digits.setText("");
                // The callback runs after the field is emptied, so it can set the title and info
                // for the next entry.
                onPin.entered(pin, dialog, title, info);
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }
}
