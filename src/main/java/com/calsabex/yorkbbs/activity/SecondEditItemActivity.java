/*
 * Lists the categories from CategoryManager and handles a tap in one of two ways, chosen by the
 * "from" extra. With no "from", the chosen category opens a new SecondEditActivity1. With any
 * non-empty value, the category is returned as the "category" result with RESULT_OK and this
 * screen closes.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondEditItemActivity extends Activity {

    private CategoryManager categoryManager;

    private ImageView backButton;
    private TextView titleView;
    private ListView listView;


    /**
     * Read from the intent. SecondEditActivity1 passes "edit" when it needs a category back.
     */
    String from;

    List<ParentCategory> categories = new ArrayList<ParentCategory>();


    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_category_list );

        categoryManager = CategoryManager.getInstance( this );

        from = getIntent().getStringExtra( "from" );
        initViews();

    }


    private void initViews() {

        backButton = (ImageView)findViewById( R.id.imageViewCategoryBack );
        backButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
        titleView = (TextView)findViewById( R.id.textViewCategoryTitle );
        titleView.setText( "商城二手" );
        listView = (ListView)findViewById( R.id.listView );

        categories = categoryManager.getCategories();

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Rows are built in the same order as categories, so a clicked position indexes straight
        // into that list.
        for ( int i = 0; i < categories.size(); i++ ) {

            Map<String, String> map = new HashMap<String, String>();
            map.put( "name", categories.get( i ).getName() );
            data.add( map );
        }

        // Each row map holds only "name", which is bound to textViewName.
        SimpleAdapter adapter = new SimpleAdapter( this, data, R.layout.item_in_sellcat_list, new String[]{"name"}, new int[]{R.id.textViewName} );

        listView.setAdapter( adapter );

        setupListeners();
    }


    private void setupListeners() {

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

                // TextUtils.isEmpty treats a missing extra (null) the same as an empty one.
                if(TextUtils.isEmpty(from)){

                    Intent intent = new Intent( SecondEditItemActivity.this, SecondEditActivity1.class );
                    intent.putExtra( "category", (Serializable)categories.get( position ) );
                    // This screen is not finished here, so backing out of the new form returns to
                    // the list.
                    startActivity( intent );
                }else{
                    Intent ret = new Intent();
                    ret.putExtra( "category", (Serializable)categories.get( position ) );
                    setResult( RESULT_OK, ret );
                    finish();
                }

            }
        } );

    }

}
