package com.lanrinex.autoscanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * One dashboard page. Its layout is chosen by the page number kept in the arguments.
 */
public class DashFragment extends Fragment {

    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    int pageNumber;//текущий положение фрагмента
 
    /**
     * These offsets, in degrees, are added to every needle angle so a reading of 0 lines up with
     * the dial's zero mark.
     */
    static float zeroStrelkaBat=90;//относительное смещение Угла поворота стрелок
    static float zeroStrelkaAirTemp=90;//чтобы правильно откалибровать
    static float zeroStrelkaCTemp=90;//положение стрелок
    static float zeroStrelkaTPos=90;
    static float zeroStrelkaMAF=90;
    static float zeroStrelkaSpeed=45;
    static float zeroStrelkaRPM=60;
 
    /**
     * The page goes into the arguments so Android restores it when it recreates the fragment.
     */
    static Fragment newInstance(int page) {//функция принимает номер текущей страницы
	Fragment pageFragment = new DashFragment();//объект фрагмент
	Bundle arguments = new Bundle();    
	arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
	pageFragment.setArguments(arguments);//необходимо вложить для каждого фрагмента конкретный параметр(номер текущей страницы)
	return pageFragment;//возврат фрагмента
    } 
 
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Throws if the fragment was made without newInstance, because getArguments is then null.
	pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);//достаю номер страницы из фрагмента
    }
 
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
	View vBoard = null;
	// Pages outside 0..3 return a null view, so the fragment has no UI.
	switch (pageNumber) {//в зависимости от текущего фрагмента подключаем свой вариант приборки
	case 0: 
	    vBoard = inflater.inflate(R.layout.dashboard, null); 
	    //анимация при старте   
	    ImageView strelka_speed_start=(ImageView)vBoard.findViewById(R.id.iv_Strelka_Speed);
	    // Only page 0 plays the start animation, and only for the speed and RPM needles.
	    Anim(strelka_speed_start);
		
	    ImageView strelka_RPM_start=(ImageView)vBoard.findViewById(R.id.iv_Strelka_RPM);
	    Anim(strelka_RPM_start);
	    
	    break;
	case 1:
	    vBoard=inflater.inflate(R.layout.dashboard2, null);
	    break;
	case 2: 
	    vBoard=inflater.inflate(R.layout.dashboard3, null);
	    break;
	case 3:
	    vBoard=inflater.inflate(R.layout.dashboard4, null);
	    break;
	default:
	    break;
    	}
	return vBoard;
    }
    /**
     * Turns the needle from 0 to its zero offset over 300 ms. An unknown id gives a 0-to-0
     * animation.
     */
    public static void Anim(ImageView strelka){
	float fromDegrees=0,toDegrees=0;//угол поворота стрелки
	switch(strelka.getId()){
	case R.id.iv_Strelka_Speed:toDegrees=zeroStrelkaSpeed; break;
	case R.id.iv_Strelka_RPM:toDegrees=zeroStrelkaRPM; break;
	case R.id.iv_Strelka_CTemp:toDegrees=zeroStrelkaCTemp; break;
	case R.id.iv_Strelka_AirTemp:toDegrees=zeroStrelkaAirTemp; break;
	case R.id.iv_Strelka_Volt:toDegrees=zeroStrelkaBat; break;
	case R.id.iv_Strelka_TPos:toDegrees=zeroStrelkaTPos; break;
	case R.id.iv_Strelka_MAF:toDegrees=zeroStrelkaMAF; break;
	default: break;
	}
		
	// Pivots on the image centre.
	RotateAnimation rAnim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//объект анимации поворота
	rAnim.setInterpolator(new LinearInterpolator());//рывки поворота
	rAnim.setFillAfter(true);//чтобы после повторной отрисовки стрелочка не скакнула в 0
	rAnim.setDuration(300);//скорость передвижения стрелки   300
	strelka.startAnimation(rAnim);//для конкретного объекта выполнить анимацию   
    }
	
    /**
     * Adds the needle's offset to both angles. For example, RPM from 10 to 40 animates from 70 to
     * 100 degrees. Unknown ids use the raw angles. Because fillAfter keeps the end angle, pass the
     * previous target as the new start to avoid a jump.
     */
    public static void Anim(float mFromDegrees, float mToDegrees, ImageView strelka){//mFromDegrees, mToDegrees - углы поворота без учёта смещения стрелки
	float fromDegrees=0,toDegrees=0;//угол поворота стрелки
	switch(strelka.getId()){
	case R.id.iv_Strelka_Speed:fromDegrees=mFromDegrees+zeroStrelkaSpeed;
	    toDegrees=mToDegrees+zeroStrelkaSpeed; 
	    break;
	case R.id.iv_Strelka_RPM:fromDegrees=mFromDegrees+zeroStrelkaRPM;
	    toDegrees=mToDegrees+zeroStrelkaRPM; 
	    break;
	case R.id.iv_Strelka_CTemp:fromDegrees=mFromDegrees+zeroStrelkaCTemp;
	    toDegrees=mToDegrees+zeroStrelkaCTemp; 
	    break;
	case R.id.iv_Strelka_AirTemp:fromDegrees=mFromDegrees+zeroStrelkaAirTemp;
	    toDegrees=mToDegrees+zeroStrelkaAirTemp; 
	    break;
	case R.id.iv_Strelka_Volt:fromDegrees=mFromDegrees+zeroStrelkaBat;
	    toDegrees=mToDegrees+zeroStrelkaBat; 
	    break;
	case R.id.iv_Strelka_TPos:fromDegrees=mFromDegrees+zeroStrelkaTPos;
	    toDegrees=mToDegrees+zeroStrelkaTPos; 
	    break;
	case R.id.iv_Strelka_MAF:fromDegrees=mFromDegrees+zeroStrelkaMAF;
	    toDegrees=mToDegrees+zeroStrelkaMAF; 
	    break;
	default: fromDegrees=mFromDegrees;
	    toDegrees=mToDegrees;
	    break;
	}
		
	RotateAnimation rAnim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//объект анимации поворота
	rAnim.setInterpolator(new LinearInterpolator());//рывки поворота
	rAnim.setFillAfter(true);//чтобы после повторной отрисовки стрелочка не скакнула в 0
	rAnim.setDuration(500);//скорость передвижения стрелки
	strelka.startAnimation(rAnim);//для конкретного объекта выполнить анимацию
    }
}
