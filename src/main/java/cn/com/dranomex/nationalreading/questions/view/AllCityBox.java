/*
 * Cascading province, city and county picker built from three chained spinners. loadData parses a
 * region tree from shared preferences into provinces and creates two extra options, option1 and
 * option2. Choosing a province sets the province name on the CityOption that fired, then rebuilds
 * the city adapter and its listener. Choosing a city writes its name to option1 and rebuilds the
 * county adapter, and the county listener writes to option2. setAnswer selects the saved province
 * directly and stores cityPos and countyPos, which the nested listeners apply once and then reset
 * to 0.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.questions.model.ssq.City;
import cn.com.dranomex.nationalreading.questions.model.ssq.CityAdapter;
import cn.com.dranomex.nationalreading.questions.model.ssq.County;
import cn.com.dranomex.nationalreading.questions.model.ssq.CountyAdapter;
import cn.com.dranomex.nationalreading.questions.model.ssq.Province;
import cn.com.dranomex.nationalreading.questions.model.ssq.ProvinceAdapter;
import cn.com.dranomex.nationalreading.questions.model.ssq.ResultInfo;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 级联框 省市区选择
 * 
 */
public class AllCityBox extends QuestionBoxView {
	private QuestionOption option1;
	private QuestionOption option2;
	public boolean flag = false;

	String[] mItems = {};
	String[] mItems_city = {};
	String[] mItems_county = {};

	private List<Province> provinces = new ArrayList<Province>();

	/**
	 * Current city and county lists, replaced as selections change and shared by every CityOption
	 * of this box.
	 */
	private List<City> cities = new ArrayList<City>();
	private List<County> counties = new ArrayList<County>();
	/**
	 * Count the province and city callbacks; 0 marks the first automatic callback, which must not
	 * pop open the next list.
	 */
	private int cityCount = 0;
	private int countCount = 0;
	private boolean flagprovince = false;//切换省份后置为true，市选择处理后重置为false
	private int cityPos = 0, countyPos = 0;//恢复答案时，省份(市)回调换上市(区)列表后要选中的位置

	public AllCityBox(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AllCityBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AllCityBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllCityBox(Context context) {
		super(context);
	}

	/**
	 * Parsing comes first because each CityOption constructor builds its province adapter from
	 * provinces at that moment; with no stored data the default "" leaves provinces empty.
	 */
	@Override
	public void loadData(Question question) {
		String result = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(),"save_file_name", "area_data","");
		if (result!=null&&!result.equals("")){
			Gson gson = new Gson();
			ResultInfo info = gson.fromJson(result, ResultInfo.class);
			provinces = info.getData();
		}
		// Both extra options are built before super.loadData but appended to optionViews after it
		// returns, so any options added there come first.
		option1 = createOption(new Option());
		option2 = createOption(new Option());
		super.loadData(question);
		optionViews.add(option1);
		optionViews.add(option2);
	}

	@Override
	protected QuestionOption createOption(Option option) {
		// Every option this box creates, option1 and option2 included, is a CityOption with its
		// own inflated spinners.
		return new CityOption(option);
	}

	/**
	 * Its own value holds the province name, while the city and county names go to the box's
	 * option1 and option2.
	 */
	protected class CityOption extends QuestionOption{
		private Spinner sp_province;
		private Spinner sp_city;
		private Spinner sp_county;

		/**
		 * Only the province listener is attached here; the city and county listeners are
		 * re-attached inside their parent callbacks, so each one reads the lists current at that
		 * time.
		 */
		public CityOption(Option option) {
			super(option);
			rootView = (ViewGroup) View.inflate(AllCityBox.this.getContext(),
					R.layout.question_city, null);
			flag = false;
			sp_province = (Spinner) rootView.findViewById(R.id.sp_province);
			sp_city = (Spinner) rootView.findViewById(R.id.sp_city);
			sp_county = (Spinner) rootView.findViewById(R.id.sp_county);

			ProvinceAdapter adapter = new ProvinceAdapter(AllCityBox.this.getContext(), provinces);
			sp_province.setAdapter(adapter);
			sp_province
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, final int pos, long id) {
							if (provinces != null && provinces.size() > 0){
								// pos indexes provinces because the province adapter was built
								// from that list.
								cities = provinces.get(pos).getSub();
							}
							CityAdapter adapter = new CityAdapter(AllCityBox.this.getContext(), cities);
							sp_city.setAdapter(adapter);
							// Applies the city index stashed by setAnswer once and then clears it.
							// For example, a restored cityPos of 3 selects the fourth city, and
							// later manual province changes start at index 0.
							sp_city.setSelection(cityPos);
							cityPos = 0;
							// On the first automatic callback cityCount is 0, so nothing opens.
							// Afterwards a province change pops the city list open and sets
							// flagprovince so the city callback it triggers does not also open the
							// county list.
							if(cityCount>0){//非首次选择省份时自动展开市列表
								sp_city.performClick();
								flagprovince = true;
							}
							setValue(((Province) sp_province.getSelectedItem()).getName());
							setTitle("省");
							cityCount++;
							// Replaced on every province change; the listener is attached after
							// setAdapter, before the spinner reports its new selection.
							sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
									option1.setValue(((City)sp_city.getSelectedItem()).getName());
									option1.setTitle("市");
									if (cities != null && cities.size() > 0){
										// pos indexes cities, which the province callback set just
										// before attaching this listener.
										counties = cities.get(pos).getSub();
									}
									CountyAdapter adapter = new CountyAdapter(AllCityBox.this.getContext(), counties);
									sp_county.setAdapter(adapter);
									// Applies countyPos once and resets it, the same way as
									// cityPos.
									sp_county.setSelection(countyPos);
									countyPos = 0;
									// Suppose the user picks a new province. The city list opens
									// with flagprovince true, so the resulting city callback
									// leaves the county list closed. When the user then picks a
									// city, flagprovince is false and the county list opens.
									if(countCount>0&&!flagprovince){//非首次且不是因切换省份时自动展开区列表
										sp_county.performClick();
									}
									flagprovince = false;
									countCount++;
									sp_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
											// The county name goes to option2, not to this option.
											option2.setValue(((County)sp_county.getSelectedItem()).getName());
											option2.setTitle("区");
										}

										@Override
										public void onNothingSelected(AdapterView<?> parent) {

										}
									});
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});


		}

		@Override
		protected String getValue() {
			return getVal();
		}

		@Override
		protected String getTitle() {
			return getTit();
		}

		@Override
		public void setAnswer(QuestionAnswer answer) {
			String value = answer.getValue();
			Gson gson = new Gson();  
			Log.e("getTitle","answer"+gson.toJson(answer));
			if(value!=null&&!value.equals("")&&savedAnswerList!=null&&savedAnswerList.size()>2){
			Log.e("getTitle",gson.toJson(savedAnswerList));
			 // Matches by name; if no province matches, cities keeps its previous list and the
			 // next loop searches that list.
			 for (int i = 0; i < provinces.size(); i++) {//设置省份内容
					if(provinces.get(i).getName().equals(savedAnswerList.get(0).getValue())){
						sp_province.setSelection(i, true);
						cities = provinces.get(i).getSub();
					}
				}
			 // If the saved city is the fourth entry of the matched province, cityPos becomes 3,
			 // and the province callback selects it on sp_city.
			 for (int i = 0; i < cities.size(); i++) {//设置市内容
					if(cities.get(i).getName().equals(savedAnswerList.get(1).getValue())){
						cityPos = i;
						counties = cities.get(i).getSub();
					}
				}
			 // countyPos keeps its old value when no county name matches, and is otherwise set to
			 // the index of the match.
			 for (int i = 0; i < counties.size(); i++) {//设置区内容
					if(counties.get(i).getName().equals(savedAnswerList.get(2).getValue())){
						countyPos = i;
					}
				}
			}
		}
	}
}
