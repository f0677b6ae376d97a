/*
 * Wraps TextToSpeech. The constructor starts the engine asynchronously and, once init reports
 * success, sets US English at 0.9 speed. speak first drops anything still queued or playing, then
 * says the new text. shutdown frees the engine.
 */
package com.garvevex.abcdfg;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextSpeaker {

	private TextToSpeech tts;
	Context context;
	
	public TextSpeaker(Context context) {
		this.context = context;
		//init listener
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() 
		{
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							tts.setLanguage(Locale.US);
							tts.setSpeechRate(0.9f);
						}
						
					}
		});
	}
	
	
	//public methods
	@SuppressWarnings("deprecation")
	public void speak(String text){
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	public void shutdown(){
		tts.shutdown();
	}
	
}
