/*
 * A single method returns the View that serves as the container.
 */
package com.galmeren.jysdklib.floatview;

import android.view.View;

public interface IViewController {
    View getViewContainer();
}
