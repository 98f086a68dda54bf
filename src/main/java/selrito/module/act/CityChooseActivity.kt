/*
 * Lets the user pick a city from a letter-indexed list and returns it to the caller. On create it
 * seeds the city table through SelritoCityDAO when the table does not exist, loads all cities into
 * an AlphaAdapter that shows each city_fsName, and links a LetterBarView so choosing a letter
 * scrolls the list. Tapping a city sets RESULT_OK with the CityChooseModel under "item" and
 * finishes.
 */
package selrito.module.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity

import kotlinx.android.synthetic.main.activity_city_choose.*

import selrito.module.db.DAO.SelritoCityDAO
import selrito.module.model.CityChooseModel
import selrito.module.view.AlphaAdapter
import selrito.module.view.LetterBarView
import selrito.module.view.ViewHolder

class CityChooseActivity : BaseActivity() {

    private var cityArr: ArrayList<CityChooseModel>? = null

    /**
     * Does nothing; the back button is handled by its own listener in onCreate.
     */
    override fun onClickListener(v: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_city_choose)

        titleView.text = "请选择城市"
        leftBtn.setImageResource(R.mipmap.btn_back)

        leftBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })

        // The table check runs before getTotalCitys so that on first launch the query reads a
        // seeded table.
        if(!SelritoCityDAO.instance.IsTableExist()){
            SelritoCityDAO.instance.insertCitylist()
        }

        cityArr = SelritoCityDAO.instance.getTotalCitys()

        val cityAdapter = object : AlphaAdapter<CityChooseModel>(this, cityArr){
            override fun bindOriginData(position: Int, convertView: View, itemData: CityChooseModel) {
                val titleText = ViewHolder.getView(convertView ,R.id.news_title) as TextView
                titleText.text = itemData.city_fsName
            }
        }
        cityRecycler.adapter = cityAdapter
        cityRecycler.setOnItemClickListener(object : AlphaAdapter.OnItemClickWrapperListener<CityChooseModel>(){
            override fun onItemClick(itemData: CityChooseModel) {
                val result = Intent()
                val mBundle = Bundle()
                mBundle.putSerializable("item", itemData)
                result.putExtras(mBundle)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        })

        val letterBar = findViewById<View>(R.id.letter_bar) as LetterBarView
        letterBar.setOnLetterSelectListener(object : LetterBarView.OnLetterSelectListener {
            override fun onLetterSelect(s: String) {
                // "#" in any case jumps to the first row; other letters scroll only if the adapter
                // has a section for them, so a letter with no cities leaves the list where it is.
                if(s.equals("#", true)){
                    cityRecycler.setSelection(0)
                }else{
                    if(cityAdapter.containsAlpha(s)){
                        val position = cityAdapter!!.getAlphaPosition(s)
                        cityRecycler.setSelection(position)
                    }
                }
            }
        })
    }

}
