/*
 * Result dialog with an optional image, a title, an optional hint and up to two buttons, built
 * from R.layout.mydialog. Each constructor stores its arguments before calling initView and then
 * initContent, because initContent reads those fields. Both buttons start hidden.
 * setOnPositiveButton shows cancel_btn and setOntNegativeButton shows sure_btn. A click runs the
 * stored callback and then dismisses the dialog.
 */
package com.org.wohome.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.main.R;

public class MyCustomDialog extends Dialog {
	private int ResId = 0;
	private String title = null;
	private String hint = null;
	private Button sure_btn;
	private Button cancel_btn;
	private OnPositiveButton onPositiveButton;
	private OntNegativeButton ontNegativeButton;
	
	private ImageView result_image;
	private TextView result_title;
	private TextView result_hint;
	
    public MyCustomDialog(Context context,
    		String hint, int theme) {
        super(context, theme);
        this.hint = hint;
        initView();
        initContent();
    }
    
    public MyCustomDialog(Context context,String title, 
    		String hint, int theme) {
    	super(context, theme);	
    	
	    this.title = title;
	    this.hint = hint;
	    
	    initView();
	    initContent();
	}
    
    public MyCustomDialog(Context context,String title, 
    		String hint, int ResId, int theme) {
    	super(context, theme);	
    	
	    this.title = title;
	    this.hint = hint;
	    this.ResId = ResId;
	    
	    initView();
	    initContent();
	}
    
    /**
     * Must run before initContent, since findViewById only works once the content view is set.
     */
    private void initView(){
    	//去掉dialog的标题，注意：此行必须放在setContentView函数前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mydialog);
        // setCanceledOnTouchOutside is only called on API 14 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  
        	//设置点击屏幕外部不能取消Dialog  
        	setCanceledOnTouchOutside(false);    
        }  
    }
    
    private void initContent(){  
        result_image = (ImageView)findViewById(R.id.result_image);
        // A default image that the ResId check below then hides or replaces.
        result_image.setBackgroundResource(R.drawable.app_logo);
        result_title = (TextView)findViewById(R.id.result_title);
        result_hint = (TextView)findViewById(R.id.result_hint);
        result_title.setText("");
        result_hint.setText("");
        
        cancel_btn=(Button) findViewById(R.id.cancel_btn);
        cancel_btn.setVisibility(View.GONE);
        // cancel_btn is wired to the positive listener; sure_btn, below, is wired to the negative
        // one.
        cancel_btn.setOnClickListener(positiveClickListener);
        
        sure_btn=(Button) findViewById(R.id.sure_btn);
        sure_btn.setVisibility(View.GONE);
    	sure_btn.setOnClickListener(negativeClickListener);
    	
    	// A null or empty title shows "提示".
    	if(title!=null&&!title.equals("")){
        	result_title.setText(title);
        } else {
        	result_title.setText("提示");
        }
    	// The first two constructors leave ResId at 0, so their dialogs hide the image.
    	if(ResId<=0){
    		result_image.setVisibility(View.GONE);
    	} else {
    		result_image.setVisibility(View.VISIBLE);
    		result_image.setBackgroundResource(ResId);
    	}
    	// A null or empty hint removes the hint row from the layout.
    	if(hint!=null&&!hint.equals("")){
    		result_hint.setVisibility(View.VISIBLE);
    		result_hint.setText(hint);
        } else {
        	result_hint.setVisibility(View.GONE);
        }
    	
    }
    /**
     * Changes only the background; if the image was hidden because ResId was 0, it stays hidden.
     */
    public void setResId(int ResId){
    	result_image.setBackgroundResource(ResId);
    }
    /**
     * Makes cancel_btn visible with the given text and stores the callback it will run.
     */
    public void setOnPositiveButton(String text,OnPositiveButton onPositiveButton){
    	
    		cancel_btn.setVisibility(View.VISIBLE);
    		cancel_btn.setText(text);
    		this.onPositiveButton=onPositiveButton;
    	
    }
    public void setOntNegativeButton(String text,OntNegativeButton ontNegativeButton){
    	
    		sure_btn.setVisibility(View.VISIBLE);
    		sure_btn.setText(text);
    		this.ontNegativeButton=ontNegativeButton;
    	
    }
    
  	public interface OnPositiveButton {
  		public void onClick(MyCustomDialog mydialog);
  	}
  	public interface OntNegativeButton {
  		public void onClick(MyCustomDialog mydialog);
  	}
  	
    /**
     * The callback receives this dialog and runs before the dismiss.
     */
    private View.OnClickListener positiveClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			onPositiveButton.onClick(MyCustomDialog.this);
			MyCustomDialog.this.dismiss();
			
		}};	
	
		private View.OnClickListener negativeClickListener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ontNegativeButton.onClick(MyCustomDialog.this);
				MyCustomDialog.this.dismiss();
			}};
			
}
