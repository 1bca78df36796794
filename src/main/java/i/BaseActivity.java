/*
 * Empty FragmentActivity subclass with no behaviour of its own.
 */
package i;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
