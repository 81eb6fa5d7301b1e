package com.dordeNex.sharefile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The In-App Purchase screen of Settings. Nothing is offered for sale here, so it holds no
 * purchase logic: its header and a back control.
 */
public class In_App_Purchase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_purchase);
        findViewById(R.id.purchaseBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
