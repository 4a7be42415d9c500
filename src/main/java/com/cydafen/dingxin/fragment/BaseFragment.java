/*
 * Creates a fragment of the given BaseFragment subclass through its no-argument constructor, then
 * attaches args; reflection failures reach the caller as the declared exceptions.
 */
package com.cydafen.dingxin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	public  static <T  extends BaseFragment> BaseFragment newInstance(Bundle args,Class<T> clzz) throws
			java.lang.InstantiationException, IllegalAccessException,
			InstantiationException{
		BaseFragment fragment=(BaseFragment) clzz.newInstance();		
		fragment.setArguments(args);		
	    return fragment;  
	}	
}
