/*
 * Lists the sub-categories of one parent category and opens the matching screen for the row
 * tapped. onCreate takes the parent ParentCategory from the category extra and a mode string from
 * the to extra. initViews then loads the children from CategoryDao, builds a SimpleAdapter with a
 * name and a count per row, and binds the click handler. When to equals list, a tap opens a list
 * screen chosen first by the child's parent id and then by its cid; any other value, including
 * none, opens an edit screen. Every screen started here receives the tapped child under the
 * category extra.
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
import com.calsabex.yorkbbs.db.CategoryDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryEditItemActivity extends Activity {

    private ImageView backButton;
    private TextView titleView;
    private ListView listView;

    /**
     * Source of the sub-categories, queried once in initViews.
     */
    private CategoryDao dataManager;

    private ParentCategory category;
    /**
     * Rows of the list in display order; the click handler indexes it by position, so it must stay
     * in step with the adapter's data.
     */
    List<ParentCategory> subCategories = new ArrayList<ParentCategory>();
    /**
     * Mode from the to extra; only the exact string list selects the list screens.
     */
    String target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit_item);
        dataManager = CategoryDao.getInstance(this);
        category = (ParentCategory) getIntent().getSerializableExtra(
                "category");
        target = getIntent().getStringExtra("to");
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ei_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.ei_tv_title);
        // category must be present in the intent: without the extra it is null and getName throws.
        titleView.setText(category.getName());
        listView = (ListView) findViewById(R.id.ei_lv_list);
        // Children are looked up by the parent's cid, and the result replaces the empty list set
        // at the declaration.
        subCategories = dataManager.getSubCategories(category.getCid());
        if (category.getCid().equals("1")){// drop the entries at positions 1 and 2
            // The second remove(1) takes the element that shifted down from index 2, so [a, b, c,
            // d] becomes [a, d]; fewer than three children would make this throw
            // IndexOutOfBoundsException.
            subCategories.remove(1);
            subCategories.remove(1);
        }
        // Each row is a map whose name and num keys are bound, in that order, to ei_tv_name and
        // ei_tv_num; the count is shown exactly as getItemshowcount returns it.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < subCategories.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", subCategories.get(i).getName());
            map.put("num", subCategories.get(i).getItemshowcount());
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, data,
                R.layout.edit_category_item, new String[] { "name", "num" },
                new int[] { R.id.ei_tv_name, R.id.ei_tv_num });
        listView.setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // isEmpty runs first, so a null to extra falls to the edit branch instead of
                // failing on equals.
                if (!TextUtils.isEmpty(target) && target.equals("list")) {
                    Intent intent = new Intent();
                    intent.putExtra("category", subCategories.get(position));
                    // Integer.parseInt throws NumberFormatException on a parent id that isn't a
                    // plain integer. A parent id that matches no case leaves the tap without
                    // effect.
                    switch (Integer.parseInt(subCategories.get(position)
                            .getParentId())) {
                    case 1:
                        // Children of parent 1 are routed by their own cid: for example, cid 19
                        // opens RideListActivity, and cids 10 and 14 to 17 share
                        // EventListActivity.
                        switch (Integer.parseInt(subCategories.get(position)
                                .getCid())) {
                        case 10:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            intent.setClass(CategoryEditItemActivity.this,
                                    EventListActivity.class);
                            startActivity(intent);
                            break;
                        case 11:
                            intent.setClass(CategoryEditItemActivity.this,
                                    DiscountListActivity.class);
                            startActivity(intent);
                            break;
                        case 12:
                        case 13:
                            intent.putExtra("category",
									subCategories.get(position));
                            intent.setClass(CategoryEditItemActivity.this,
                                    FlyerListActivity.class);
                            startActivity(intent);
                            break;
                        case 18:
                            intent.setClass(CategoryEditItemActivity.this,
                                    TravelListActivity.class);
                            startActivity(intent);
                            break;
                        case 19:
                            intent.setClass(CategoryEditItemActivity.this,
                                    RideListActivity.class);
                            startActivity(intent);
                            break;
                        case 20:
                            intent.setClass(CategoryEditItemActivity.this,
                                    ReturnListActivity.class);
                            startActivity(intent);
                            break;
                        case 21:
                            intent.setClass(CategoryEditItemActivity.this,
                                    RentalListActivity.class);
                            startActivity(intent);
                            break;
                        case 22:
                            intent.setClass(CategoryEditItemActivity.this,
                                    DatingListActivity.class);
                            startActivity(intent);
                            break;
                        case 23:
                        case 31:
                            intent.setClass(CategoryEditItemActivity.this,
                                    HelpListActivity.class);
                            startActivity(intent);
                            break;
                        case 24:
                            intent.setClass(CategoryEditItemActivity.this,
                                    YPListActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 2:
                        // Under parent 2, only cid 38 goes to YPListActivity, marked with from set
                        // to church; every other child opens PickListActivity.
                        if (subCategories.get(position).getCid().equals("38")) {
                            intent.putExtra("from", "church");
                            intent.setClass(CategoryEditItemActivity.this,
									YPListActivity.class);
                            startActivity(intent);
                        }else{
                        intent.setClass(CategoryEditItemActivity.this,
                                PickListActivity.class);
                        startActivity(intent);
                        }
                        break;
                    // Parents 3 to 7, 126 and 130 to 132 share YPListActivity, without the from
                    // extra.
                    case 7:
                    case 6:
                    case 5:
                    case 4:
                    case 3:
                    case 132:
                    case 131:
                    case 130:
                    case 126:
                        intent.setClass(CategoryEditItemActivity.this,
                                YPListActivity.class);
                        startActivity(intent);
                        break;
                    // Parents 8 and 9 open CategoryCateringActivity in list mode.
                    case 8:
                    case 9:
                        intent.setClass(CategoryEditItemActivity.this,
                                CategoryCateringActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                    }
                } else {
                    // Edit mode compares parent ids as strings, so this level can't throw on a
                    // non-numeric id; parents 8 and 9 go straight to CateringEditActivity.
                    if (subCategories.get(position).getParentId().equals("8")
                            || subCategories.get(position).getParentId()
                                    .equals("9")) {

                        Intent intent = new Intent(
                                CategoryEditItemActivity.this,
                                CateringEditActivity.class);
                        intent.putExtra("category", subCategories.get(position));
                        startActivity(intent);
                    } else if (subCategories.get(position).getParentId()
                            .equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("category", subCategories.get(position));
                        // Children of parent 1 pick an edit screen by cid, and parseInt throws on
                        // a non-numeric cid. Cids with no case, such as 12 and 13, start nothing,
                        // while cid 24 opens CateringEditActivity.
                        switch (Integer.parseInt(subCategories.get(position)
                                .getCid())) {
                        case 10:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            intent.setClass(CategoryEditItemActivity.this,
                                    EventEditActivity.class);
                            startActivity(intent);
                            break;
                        case 11:
                            intent.setClass(CategoryEditItemActivity.this,
                                    DiscountEditActivity.class);
                            startActivity(intent);
                            break;
                        case 18:
                            intent.setClass(CategoryEditItemActivity.this,
                                    TravelEditActivity.class);
                            startActivity(intent);
                            break;
                        case 19:
                            intent.setClass(CategoryEditItemActivity.this,
                                    RideEditActivity.class);
                            startActivity(intent);
                            break;
                        case 20:
                            intent.setClass(CategoryEditItemActivity.this,
                                    ReturnEditActivity.class);
                            startActivity(intent);
                            break;
                        case 21:
                            intent.setClass(CategoryEditItemActivity.this,
                                    RentalEditActivity.class);
                            startActivity(intent);
                            break;
                        case 22:
                            intent.setClass(CategoryEditItemActivity.this,
                                    DatingEditActivity.class);
                            startActivity(intent);
                            break;
                        case 23:
                        case 31:
                            intent.setClass(CategoryEditItemActivity.this,
                                    HelpEditActivity.class);
                            startActivity(intent);
                            break;
                        case 24:
                            intent.setClass(CategoryEditItemActivity.this,
                                    CateringEditActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                        }
                    } else {
                        // Any parent other than 1, 8 or 9 falls back to CateringEditActivity.
                        Intent intent = new Intent(
                                CategoryEditItemActivity.this,
                                CateringEditActivity.class);
                        intent.putExtra("category", subCategories.get(position));
                        startActivity(intent);
                    }
                }

            }

        });
    }

}
