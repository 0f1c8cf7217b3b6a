/*
 * Builds an AdapterSettingsList and performs its injection by hand: getInstance_ constructs it,
 * and init_ loads version_app_label, sets the inherited context, then calls afterInjection. rebind
 * runs the same steps for a new Context, which also recreates the inflater.
 */
package cz.obmerio.miia.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;

import cz.obmerio.miia.R;

public final class AdapterSettingsList_ extends AdapterSettingsList {
    private Context context_;

    private AdapterSettingsList_(Context context) {
        context_ = context;
        init_();
    }

    public static AdapterSettingsList_ getInstance_(Context context) {
        return new AdapterSettingsList_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        versionAppLabel = resources_.getString(R.string.version_app_label);
        this.context = context_;
        afterInjection();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
