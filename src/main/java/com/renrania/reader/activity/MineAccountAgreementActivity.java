/*
 * Shows the account agreement layout with no other logic, extending AppCompatActivity directly
 * instead of BaseActivity.
 */
package com.renrania.reader.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrania.reader.R;

public class MineAccountAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account_agreement);
    }
}
