/*
 * Answers a keypad press: the digits and task id go to the call-task callback, whose reply is
 * spoken back as TwiML; a null reply instead redirects the caller to the main message for the same
 * task.
 */
package com.pelvelix.robot.servlet;

import com.pelvelix.robot.api.service.CallTaskService;
import com.twilio.twiml.Say;
import com.twilio.twiml.TwiMLException;
import com.twilio.twiml.VoiceResponse;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

@WebServlet(urlPatterns = "/twilio/handle-key", description = "twilio/handle-key")
public class TwilioHandleKeyServlet extends HttpServlet {
	@Autowired
	CallTaskService callService;

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String digits = request.getParameter("Digits");
		String taskId = request.getParameter("taskId");
		// Starts empty rather than null, so a request without Digits skips the redirect and speaks
		// an empty message.
		String reactiveMsg = "";
		if(digits != null) {
			reactiveMsg = callService.callback(taskId, digits);
		}
		
		if(reactiveMsg == null) {
			//no reply message: go back to the main message
			response.sendRedirect("/twilio/twilio?taskId=" + taskId);
			return;
		}

		VoiceResponse twiml = new VoiceResponse.Builder()
		.say(new Say.Builder(reactiveMsg)
				.language(Say.Language.EN_GB).voice(Say.Voice.ALICE)
				.build())
				.build();

		response.setContentType("application/xml");
		try {
			// Each en-gb in the XML becomes ja-JP, overriding the language set on the builder
			// above.
			response.getWriter().print(twiml.toXml().replaceAll("en-gb", "ja-JP"));
		} catch (TwiMLException e) {
			e.printStackTrace();
		}
	}
}
