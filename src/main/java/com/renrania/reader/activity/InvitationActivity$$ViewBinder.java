/*
 * Binds InvitationActivity's five view fields for ButterKnife. bind finds each required view by id
 * in source and casts it into the matching field on target, and unbind sets those fields back to
 * null. ButterKnife.bind and ButterKnife.unbind in the activity invoke this class.
 */
package com.renrania.reader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;

public class InvitationActivity$$ViewBinder<T extends InvitationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each quoted string names the field, so a missing or wrongly typed view fails with a message
    // that points to it.
    view = finder.findRequiredView(source, R.id.invitation_mmh, "field 'invitationMmh'");
    target.invitationMmh = finder.castView(view, R.id.invitation_mmh, "field 'invitationMmh'");
    view = finder.findRequiredView(source, R.id.invitation_copy, "field 'invitationCopy'");
    target.invitationCopy = finder.castView(view, R.id.invitation_copy, "field 'invitationCopy'");
    view = finder.findRequiredView(source, R.id.invitation_img, "field 'invitationImg'");
    target.invitationImg = finder.castView(view, R.id.invitation_img, "field 'invitationImg'");
    view = finder.findRequiredView(source, R.id.invitation_cksm, "field 'invitationCksm'");
    target.invitationCksm = finder.castView(view, R.id.invitation_cksm, "field 'invitationCksm'");
    view = finder.findRequiredView(source, R.id.invitation_button, "field 'invitationButton'");
    target.invitationButton = finder.castView(view, R.id.invitation_button, "field 'invitationButton'");
  }

  /**
   * Clearing the fields drops the activity's references to the views once it is destroyed.
   */
  @Override public void unbind(T target) {
    target.invitationMmh = null;
    target.invitationCopy = null;
    target.invitationImg = null;
    target.invitationCksm = null;
    target.invitationButton = null;
  }
}
