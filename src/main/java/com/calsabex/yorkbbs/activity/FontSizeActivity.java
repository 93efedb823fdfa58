/*
 * Lets the user pick large, middle or small text and stores the choice through UserSession. The
 * stored size is read first to check the matching radio, and the change listener is attached only
 * afterwards, so setting the initial check does not write the value back. Each later change of the
 * checked radio saves the new FontSize value immediately.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.constant.FontSize;
import com.calsabex.yorkbbs.util.UserSession;

public class FontSizeActivity extends Activity {
    private ImageView backButton;
    private RadioButton largeRadio;
    private RadioButton middleRadio;
    private RadioButton smallRadio;
    private RadioGroup fontSizeGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        
        initViews();
        selectCurrentFontSize();
        initListeners();
    }
    
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.login_back_button);
        largeRadio = (RadioButton) findViewById(R.id.font_size_large);
        middleRadio = (RadioButton) findViewById(R.id.font_size_middle);
        smallRadio = (RadioButton) findViewById(R.id.font_size_small);
        fontSizeGroup = (RadioGroup) findViewById(R.id.radio_group);
    }
    
    /**
     * If the stored value matches none of the three sizes, no radio is checked.
     */
    private void selectCurrentFontSize() {
        int fontSize = UserSession.getFontSize(this);
        if (fontSize == FontSize.LARGE.getValue()) {
            largeRadio.setChecked(true);
        } else if (fontSize == FontSize.MIDDLE.getValue()) {
            middleRadio.setChecked(true);
        } else if (fontSize == FontSize.SMALL.getValue()) {
            smallRadio.setChecked(true);
        }
    }
    
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header arrow behaves like the system back key.
                onBackPressed();
            }
        });
        
        fontSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the three size ids are handled, and each saves immediately, with no confirm
                // step.
                switch(checkedId) {
                    case R.id.font_size_large:
                        UserSession.setFontSize(FontSizeActivity.this, FontSize.LARGE.getValue());
                        break;
                        
                    case R.id.font_size_middle:
                        UserSession.setFontSize(FontSizeActivity.this, FontSize.MIDDLE.getValue());
                        break;
                        
                    case R.id.font_size_small:
                        UserSession.setFontSize(FontSizeActivity.this, FontSize.SMALL.getValue());
                        break;
                }
                
            }
        });
    }
}
