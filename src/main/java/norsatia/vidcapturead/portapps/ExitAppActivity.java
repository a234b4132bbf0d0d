/*
 * Asks whether to leave: yes finishes this screen, and no reopens FirstAppActivity and then
 * finishes, which takes the user back to the start screen.
 */
package norsatia.vidcapturead.portapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ExitAppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);

        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExitAppActivity.this, FirstAppActivity.class));
                // Finishing after the start call keeps this exit screen from staying under the new
                // start screen in the back stack.
                finish();
            }
        });
    }
}
