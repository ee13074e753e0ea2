/*
 * Lists the quiz categories. When one is tapped, it writes that category's id and display name
 * into QuizConfirmation's static categoryId and categoryName, starts that screen and closes this
 * one. The id strings are what QuizConfirmation later posts to the server as cat_id, so each
 * listener must set both fields before startActivity. The back arrow and the system back key both
 * close the screen with the backward transition.
 */
package com.quiz.quizmoney;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps no selection state of its own; the chosen category travels only through QuizConfirmation's
 * static fields.
 */
public class QuizCategoryList extends AppCompatActivity {

    TextView bollywoodText, cricketText, educationText, generalKnowledgeText,basicScienceText;
    ImageView backButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

        // The custom transition is applied right after finish so it replaces the default closing
        // animation.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_category_list);

        try {
            // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's
            // status bar. Any failure here is printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Translucent status must be cleared and system bar backgrounds enabled for the
                // status bar colour to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.pink));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bollywoodText = findViewById(R.id.txtBollywood);
        cricketText = findViewById(R.id.txtCricket);
        educationText = findViewById(R.id.txtEducation);
        generalKnowledgeText = findViewById(R.id.txtGeneral_knowledge);
        basicScienceText=findViewById(R.id.txtBasic_Science);

        backButton = findViewById(R.id.imgBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        bollywoodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both static fields are set before startActivity so QuizConfirmation's onCreate
                // sees them. Each category below repeats this with its own id and name.
                QuizConfirmation.categoryId = "1";
                QuizConfirmation.categoryName = "BOLLYWOOD";
                Intent intent = new Intent(QuizCategoryList.this, QuizConfirmation.class);
                startActivity(intent);
                // Finishing removes the list from the back stack, so leaving QuizConfirmation does
                // not return here.
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        cricketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuizConfirmation.categoryId = "7";
                QuizConfirmation.categoryName = "CRICKET";
                Intent intent = new Intent(QuizCategoryList.this, QuizConfirmation.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        educationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuizConfirmation.categoryId = "3";
                QuizConfirmation.categoryName = "EDUCATION";
                Intent intent = new Intent(QuizCategoryList.this, QuizConfirmation.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        generalKnowledgeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuizConfirmation.categoryId = "11";
                QuizConfirmation.categoryName = "General Knowledge";
                Intent intent = new Intent(QuizCategoryList.this, QuizConfirmation.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        basicScienceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuizConfirmation.categoryId = "12";
                QuizConfirmation.categoryName = "Basic Science";
                Intent intent = new Intent(QuizCategoryList.this, QuizConfirmation.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

    }

}
