/* Stand-in for appcompat-v7's ActionBarActivity, which support 28 no longer has: the old name of
 * AppCompatActivity. */
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
