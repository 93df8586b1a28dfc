/*
 * Connects PersonWodeFragment's view fields to its layout for the fragment's ButterKnife.bind
 * call. The constructor looks up eleven views by id in source and assigns each to its field.
 * findRequiredViewAsType fails when a view is missing or has the wrong type. unbind nulls the same
 * fields and clears the target, so a second unbind throws.
 */
package com.talvenex.sunshine.ui.person;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvenex.sunshine.R;

public class PersonWodeFragment_ViewBinding implements Unbinder {
  private PersonWodeFragment target;

  public PersonWodeFragment_ViewBinding(PersonWodeFragment target, View source) {
    this.target = target;

    // The description string names the field, so a missing view or type mismatch reports which
    // field failed.
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.person_app_version, "field 'tvAppVersion'", TextView.class);
    target.btnAboutUs = Utils.findRequiredViewAsType(source, R.id.person_btn_about_us, "field 'btnAboutUs'", LinearLayout.class);
    target.btnCheckUpdate = Utils.findRequiredViewAsType(source, R.id.person_btn_check_update, "field 'btnCheckUpdate'", LinearLayout.class);
    target.person_btn_share_app = Utils.findRequiredViewAsType(source, R.id.person_btn_share_app, "field 'person_btn_share_app'", LinearLayout.class);
    target.btnCleanCache = Utils.findRequiredViewAsType(source, R.id.person_btn_clean_cache, "field 'btnCleanCache'", LinearLayout.class);
    target.person_btn_business_cooperation = Utils.findRequiredViewAsType(source, R.id.person_btn_business_cooperation, "field 'person_btn_business_cooperation'", LinearLayout.class);
    target.tvUserProtocol = Utils.findRequiredViewAsType(source, R.id.person_check_user_protocol, "field 'tvUserProtocol'", TextView.class);
    target.tvPrivacyInfo = Utils.findRequiredViewAsType(source, R.id.person_check_privacy_info, "field 'tvPrivacyInfo'", TextView.class);
    target.person_btn_language = Utils.findRequiredViewAsType(source, R.id.person_btn_language, "field 'person_btn_language'", LinearLayout.class);
    target.person_btn_feedback = Utils.findRequiredViewAsType(source, R.id.person_btn_feedback, "field 'person_btn_feedback'", LinearLayout.class);
    target.person_btn_history = Utils.findRequiredViewAsType(source, R.id.person_btn_history, "field 'person_btn_history'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PersonWodeFragment target = this.target;
    // target becomes null after the first unbind, so this guard rejects any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field bound in the constructor so the fragment no longer holds references to the
    // views.
    target.tvAppVersion = null;
    target.btnAboutUs = null;
    target.btnCheckUpdate = null;
    target.person_btn_share_app = null;
    target.btnCleanCache = null;
    target.person_btn_business_cooperation = null;
    target.tvUserProtocol = null;
    target.tvPrivacyInfo = null;
    target.person_btn_language = null;
    target.person_btn_feedback = null;
    target.person_btn_history = null;
  }
}
