package com.evrotia.gopim.calllog.adapter;

import android.view.View;

import com.evrotia.gopim.main.state.GlobalMenuState;

/**
 * The fragment callback runs before the account action. Position 0 creates an account and any
 * other position adds to one, both using GlobalMenuState.mainTitles as the number.
 */
class AccountMenuClickListener implements View.OnClickListener {

    final AccountMenuAdapter owner;
    final int position;

    AccountMenuClickListener(AccountMenuAdapter accountMenuAdapter, int i) {
        owner = accountMenuAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        if (owner.callback != null) {
            owner.callback.onDialDelNumLongClick();
        }
        if (position == 0) {
            AccountMenuAdapter.createAccount(owner.context, GlobalMenuState.mainTitles);
        } else {
            AccountMenuAdapter.addToAccount(owner.context, GlobalMenuState.mainTitles);
        }
    }
}
