package com.dalvatec.elantrapie.ui;

import android.view.View;

class PreSportsDetailClickListener implements View.OnClickListener {
    private final PreSportsDetailActivity activity;

    PreSportsDetailClickListener(PreSportsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }
}
