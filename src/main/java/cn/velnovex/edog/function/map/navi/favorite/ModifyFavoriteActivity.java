/*
 * Reads a type and a JSON-encoded poi from the launching intent, then shows a table holding a name
 * text field and a row built from the poi's texts. The title bar offers back and save buttons, and
 * both are handled by listeners in this package. Those listeners can read the package-private
 * fields type, poiItem and nameField. The parsing runs before the views are built because the
 * address row depends on poiItem.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.model.CellModel;
import cn.velnovex.edog.model.ItemRow;
import cn.velnovex.edog.widget.TextFieldCell;
import cn.velnovex.edog.widget.UITableView;
import cn.velnovex.edog.widget.UITextField;

import com.amap.mapapi.core.PoiItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a modification activity of favorite information.
 * 
 */
public class ModifyFavoriteActivity extends BaseActivity {
    int type;
    PoiItem poiItem = null;

    private UITableView addressTableView;
    private UITableView poiTableView;

    UITextField nameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.modifyfavoriteactivity);
        initTitleBar();

        // Defaults to 5 when the intent carries no such extra.
        type = getIntent().getIntExtra("type", 5);

        String poiString = getIntent().getStringExtra("poi_item");
        // If parsing throws JSONException, the stack trace is printed and poiItem stays null.
        try {
            JSONObject o = new JSONObject(poiString);
            poiItem = AppStore.parsePoiItem(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after parsing because the address row reads poiItem.
        initViews();
    }

    private void initTitleBar() {
        showLeftButton();
        setLeftButtonText(R.string.back);

        setTitleText("添加地点");

        setLeftButtonListener(new ModifyFavoriteLeftListener(this));

        showRightButton();
        getRightButton().setText(R.string.save);

        setRightButtonListener(new ModifyFavoriteRightListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key runs the exit animation and still falls through to super for the
                // default handling.
                exitWithAnimation();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        // The null guards make each table get built only once, even if initViews runs again.
        if (poiTableView == null) {
            poiTableView = (UITableView) findViewById(R.id.poiTableView);
            TextFieldCell nameCell = new TextFieldCell(this, null, R.string.name);
            CellModel model = new CellModel(nameCell);
            poiTableView.addSection(model);

            // The field is taken from cell 0 of the single section just added; setup is called
            // before reload.
            nameField = (UITextField) poiTableView.getCellView(0, R.id.textfield);
            nameField.setup();

            poiTableView.reload();
        }

        if (addressTableView == null) {
            addressTableView = (UITableView) findViewById(R.id.poiAddressTableView);

            ItemRow address;
            // When poiItem.d() is empty, the row gets only poiItem.c(); otherwise it gets both
            // texts.
            if ("".equals(poiItem.d())) {
                address = new ItemRow(poiItem.c(), false);
            } else {
                address = new ItemRow(poiItem.c(), poiItem.d(), false);
            }

            addressTableView.addSection(address);
            addressTableView.reload();
        }
    }
}
