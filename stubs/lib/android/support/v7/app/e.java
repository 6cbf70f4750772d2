// Stand-in for the support library's AppCompatActivity under its obfuscated name e: g() is
// getSupportActionBar().
package android.support.v7.app;

public class e extends AppCompatActivity {

    public ActionBar g() {
        return getSupportActionBar();
    }
}
