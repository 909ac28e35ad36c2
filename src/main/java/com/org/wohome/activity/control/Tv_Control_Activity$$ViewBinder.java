/*
 * Connects the remote-control activity's fields to the views of its inflated layout and wires its
 * click handlers. bind looks up each id through the ButterKnife Finder, casts the view to the
 * field's type and stores it in the target. For seven of the buttons it also installs a debouncing
 * click listener that forwards to the matching activity method: home, menu, center, soundlift,
 * soundright, mute and back. unbind nulls the same nineteen fields that bind assigned.
 */
package com.org.wohome.activity.control;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.org.wohome.main.R;
import com.org.wohome.view.ControlRockerView;

/**
 * The type bound T lets bind write the activity's package-private fields and call its handler
 * methods directly, so those fields and methods must stay non-private and in this package.
 */
public class Tv_Control_Activity$$ViewBinder<T extends Tv_Control_Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * With ButterKnife.bind(this), as the activity calls it, source is the activity itself. Each
   * findRequiredView fails with the quoted description if the id is absent from the layout, so
   * renaming an id only in the layout breaks binding at runtime, not at compile time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, so each listener must be attached before view is
    // reassigned to the next lookup.
    View view;
    view = finder.findRequiredView(source, R.id.btn_home, "field 'btn_home' and method 'home'");
    target.btn_home = finder.castView(view, R.id.btn_home, "field 'btn_home'");
    // Debounced, so a second tap that arrives before the first has been dispatched is dropped and
    // target.home() runs once per press. The listener captures the final target, so it keeps the
    // activity reachable for as long as the button holds the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.home();
      }
    });
    // Stored only, with no listener; the activity hides this button in onCreate.
    view = finder.findRequiredView(source, R.id.btn_muose, "field 'btn_muose'");
    target.btn_muose = finder.castView(view, R.id.btn_muose, "field 'btn_muose'");
    view = finder.findRequiredView(source, R.id.btn_menu, "field 'btn_menu' and method 'menu'");
    target.btn_menu = finder.castView(view, R.id.btn_menu, "field 'btn_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menu();
      }
    });
    view = finder.findRequiredView(source, R.id.touch_layout, "field 'mTouchLayout'");
    target.mTouchLayout = finder.castView(view, R.id.touch_layout, "field 'mTouchLayout'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
    target.txt_title = finder.castView(view, R.id.txt_title, "field 'txt_title'");
    view = finder.findRequiredView(source, R.id.keyboard_center, "field 'keyboard_center' and method 'center'");
    target.keyboard_center = finder.castView(view, R.id.keyboard_center, "field 'keyboard_center'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.center();
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard_image, "field 'mKeyboardImage'");
    target.mKeyboardImage = finder.castView(view, R.id.keyboard_image, "field 'mKeyboardImage'");
    view = finder.findRequiredView(source, R.id.btn_voice, "field 'btn_voice'");
    target.btn_voice = finder.castView(view, R.id.btn_voice, "field 'btn_voice'");
    // The layout id btn_reduce differs from the field name btn_sound_left, so a rename must change
    // both strings and the field. A click goes to soundlift, the volume-down handler.
    view = finder.findRequiredView(source, R.id.btn_reduce, "field 'btn_sound_left' and method 'soundlift'");
    target.btn_sound_left = finder.castView(view, R.id.btn_reduce, "field 'btn_sound_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundlift();
      }
    });
    view = finder.findRequiredView(source, R.id.menuLayout, "field 'mMenuLayout'");
    target.mMenuLayout = finder.castView(view, R.id.menuLayout, "field 'mMenuLayout'");
    view = finder.findRequiredView(source, R.id.ControlRocker, "field 'ControlRocker'");
    target.ControlRocker = finder.castView(view, R.id.ControlRocker, "field 'ControlRocker'");
    // As with btn_reduce, id btn_plus feeds field btn_sound_ritght, and a click calls soundright
    // for volume up.
    view = finder.findRequiredView(source, R.id.btn_plus, "field 'btn_sound_ritght' and method 'soundright'");
    target.btn_sound_ritght = finder.castView(view, R.id.btn_plus, "field 'btn_sound_ritght'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundright();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_mute, "field 'btn_mute' and method 'mute'");
    target.btn_mute = finder.castView(view, R.id.btn_mute, "field 'btn_mute'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mute();
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard_layout, "field 'mKeyboardLayout'");
    target.mKeyboardLayout = finder.castView(view, R.id.keyboard_layout, "field 'mKeyboardLayout'");
    view = finder.findRequiredView(source, R.id.btn_numberKey, "field 'btn_numberKey'");
    target.btn_numberKey = finder.castView(view, R.id.btn_numberKey, "field 'btn_numberKey'");
    view = finder.findRequiredView(source, R.id.soundLayout, "field 'mSoundLayout'");
    target.mSoundLayout = finder.castView(view, R.id.soundLayout, "field 'mSoundLayout'");
    // Bound as a TextView under the field img_back with no listener here; the activity installs
    // its own click handler on it.
    view = finder.findRequiredView(source, R.id.nav_btn_home, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.nav_btn_home, "field 'img_back'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.nav_btn_game, "field 'nav_btn_game'");
    target.nav_btn_game = finder.castView(view, R.id.nav_btn_game, "field 'nav_btn_game'");
  }

  /**
   * Drops the activity's references to the view tree; any later use of these fields by the
   * activity throws NullPointerException. The click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.btn_home = null;
    target.btn_muose = null;
    target.btn_menu = null;
    target.mTouchLayout = null;
    target.txt_title = null;
    target.keyboard_center = null;
    target.mKeyboardImage = null;
    target.btn_voice = null;
    target.btn_sound_left = null;
    target.mMenuLayout = null;
    target.ControlRocker = null;
    target.btn_sound_ritght = null;
    target.btn_mute = null;
    target.mKeyboardLayout = null;
    target.btn_numberKey = null;
    target.mSoundLayout = null;
    target.img_back = null;
    target.btn_back = null;
    target.nav_btn_game = null;
  }
}
