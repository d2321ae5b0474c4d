package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import app.model.FontWeight;
import app.util.FontUtils;

import talravex.jan.nauc.sa.html5.R;

/**
 * TextView in the app font, assets/fonts/Roboto-&lt;weight&gt;.ttf. The weight comes from the
 * textWeight attribute (regular when unset) or from setFont.
 */
public class CustomTextView extends TextView {

    public CustomTextView( Context context, AttributeSet attrs ) {
        super( context, attrs );

        TypedArray styled = context.obtainStyledAttributes( attrs, R.styleable.CustomTextView, 0, 0 );
        int weight = styled.getInt( R.styleable.CustomTextView_textWeight, FontWeight.Regular.getValue() );
        styled.recycle();

        setFont( FontWeight.getType( weight ) );
    }

    public void setFont( FontWeight weight ) {
        setTypeface( FontUtils.getTypeface( getContext(), weight ) );
    }
}
