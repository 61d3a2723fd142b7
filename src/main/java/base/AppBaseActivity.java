package base;

/**
 * Base of the app's screens.
 */
public class AppBaseActivity extends androidx.appcompat.app.AppCompatActivity {
}
