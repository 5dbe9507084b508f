package com.google.android.exoplayer2.demo.activitys;

import android.app.Activity;
import android.app.Dialog;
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
            MenuMainActivity.app.setAdultPinSw(!MenuMainActivity.app.readAdultPinSw());
            adultLockSw.setChecked(MenuMainActivity.app.readAdultPinSw());
        });
        findViewById(R.id.menuLock).setOnClickListener(v -> {
            MenuMainActivity.app.setMenuPinSw(!MenuMainActivity.app.readMenuPinSw());
            menuLockSw.setChecked(MenuMainActivity.app.readMenuPinSw());
        });
        findViewById(R.id.changePin).setOnClickListener(v -> changePinDialog());
        findViewById(R.id.ExitSetButton).setOnClickListener(v -> finish());
        findViewById(R.id.changePin).requestFocus();
    }

    /** Asks the current PIN, then the new one twice; four digits end each step, as in the other PIN dialogs. */
    private void changePinDialog() {
        Dialog dialog = new Dialog(this, R.style.CustomDialog1);
        View root = LayoutInflater.from(this).inflate(R.layout.pin_input_dialog, null);
        EditText digits = root.findViewById(R.id.pinEditText);
        TextView title = root.findViewById(R.id.pinTitle);
        TextView info = root.findViewById(R.id.pinInfo);
        View field = root.findViewById(R.id.pinLayoutView);
        title.setText(R.string.pin_old);
        digits.setInputType(InputType.TYPE_NULL);
        digits.addTextChangedListener(new TextWatcher() {
            private int step;
            private String newPin;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                info.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                field.setBackgroundResource(PIN_BACKGROUNDS[Math.min(s.length(), 4)]);
                if (s.length() < 4) return;
                String pin = s.toString();
                digits.setText("");
                if (step == 0) {
                    if (pin.equalsIgnoreCase(MenuMainActivity.app.readPinSp())) {
                        step = 1;
                        title.setText(R.string.pin_new);
                    } else {
                        info.setText(R.string.info_pin_error);
                    }
                } else if (step == 1) {
                    newPin = pin;
                    step = 2;
                    title.setText(R.string.pin_again);
                } else if (pin.equals(newPin)) {
                    MenuMainActivity.app.setPinSp(pin);
                    Toast.makeText(ParentalOptionsActivity.this, R.string.info_successful, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    step = 1;
                    title.setText(R.string.pin_new);
                    info.setText(R.string.pin_not_same);
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }
}
