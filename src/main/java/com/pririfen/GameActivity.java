/*
 * On creation, runs the base setup, registers this activity with PrivilegeActivity, resets stored
 * permission denials where that applies, then starts the permission flow.
 */
package com.pririfen;

import android.os.Bundle;

import com.pririfen.base.BaseActivity;

/**
 * The launcher activity: hosts the Unity player, hands itself to the game-center helper and starts
 * the permission flow.
 */
public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivilegeActivity.init(this);
        tryResetDeniedPermissionState();
        initPermission();
    }
}
