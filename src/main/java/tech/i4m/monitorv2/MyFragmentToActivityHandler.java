/*
 * Callbacks that fragments use to make the host activity send JSON or show another screen.
 */
package tech.i4m.monitorv2;

import androidx.fragment.app.Fragment;

public interface MyFragmentToActivityHandler {
	public void communicate(String jsonString);
	public void openNewFragment(String id, Fragment fragment);
}
