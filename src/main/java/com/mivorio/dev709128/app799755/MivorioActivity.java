package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import adnetwork.ConsentForm;

/**
 * Base of every screen: applies the theme, sets the layout and title, reports the screen to
 * Analytics, sets up the ads and starts the EU country check once per app start.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Feature gates: "none" is always open; any other name is a boolean preference of that name.
     */
    public static class AppSettings {
        public boolean check(Context context, String gate) {
            return "none".equals(gate)
                    || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(gate, false);
        }
    }

    /**
     * Class names of the app's screens; the first one is the home screen.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract String getActivityType();

    protected abstract void setContentLayout();

    protected abstract boolean checkSettings();

    protected boolean isAdEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    // Public because android-all, which the app compiles against, holds ContextThemeWrapper's
    // hidden public getThemeResId.
    public int getThemeResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : ThemeLoader.loadConfigId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setupViews();
        Analytics.logEvent("Screen", getActivityType());
        if (isAdEnabled() && checkSettings()) {
            setupAds();
        }
        MivorioApplication application = (MivorioApplication) getApplication();
        if (!application.countryLookupStarted) {
            application.countryLookupStarted = true;
            new CountryLookup(this, new CountryConsentCallback(this)).start();
        }
    }

    protected void setupViews() {
        setContentLayout();
        setTitle(getActivityTitle());
    }

    public void setupAds() {
    }

    /**
     * Shows Up in the action bar; it leads to the home screen.
     */
    protected void setCanBeHome() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                Intent intent = new Intent(this, Class.forName(getActivityClasses()[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    void requestConsent() {
        ConsentForm.show(this);
    }
}
