/*
 * Builds the TwiML that opens a call for one task: the plan's main message pattern is filled with
 * parameters and spoken inside a Gather, so the caller can answer with keypad digits. Test tasks
 * use the message's default parameters and set no action; other tasks use the JSON parameters
 * stored on the task and send pressed digits to a handle-key URL carrying the task id.
 */
package com.pelvelix.robot.servlet;

import com.pelvelix.core.Utility;
import com.pelvelix.robot.api.service.TwilioService;
import com.pelvelix.robot.dao.CallPlanDao;
import com.pelvelix.robot.dao.CallTaskDao;
import com.pelvelix.robot.entity.CallPlan;
import com.pelvelix.robot.entity.CallTask;
import com.twilio.twiml.Gather;
import com.twilio.twiml.Method;
import com.twilio.twiml.Say;
import com.twilio.twiml.TwiMLException;
import com.twilio.twiml.VoiceResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jooq.types.UInteger;
import org.openide.util.MapFormat;
import org.springframework.beans.factory.annotation.Autowired;

@WebServlet(urlPatterns = "/twilio", description = "twilio")
public class TwilioServlet  extends HttpServlet {
	@Autowired
	CallTaskDao callTaskDao;
	@Autowired
	CallPlanDao callPlanDao;
	
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String taskId = request.getParameter("taskId");//for call action
		CallTask task = callTaskDao.find(taskId);
		// An unknown task id ends the request with no TwiML written.
		if(task == null) {
			return;
		}
		
		CallPlan plan = callPlanDao.find(UInteger.valueOf(task.getPlanId()));
		
		Gather.Builder builder = new Gather.Builder();
		Map msgParams = null;
		
		if (task.isTestCallTask()){
			msgParams = plan.getMappedMsgMap().get("main").getDefaultParams();
		} else {
			builder.action("/twilio/twilio/handle-key?taskId=" + taskId);
			msgParams = Utility.jsonToObject(task.getMsgParams(), HashMap.class);
		}
		// MapFormat replaces each placeholder in the pattern with the matching value from
		// msgParams.
		String message = MapFormat.format(plan.getMappedMsgMap().get("main").getPattern(), msgParams);
		
		VoiceResponse twiml = new VoiceResponse.Builder()
			.gather(
				builder.method(Method.POST).timeout(TwilioService.TWILIO_GATHER_TIMEOUT).numDigits(TwilioService.TWILIO_GATHER_DIGITS)
				.say(new Say.Builder(message)
						.language(Say.Language.EN_GB).voice(Say.Voice.ALICE)
						.build())
						.build()
			)
			.say(new Say.Builder("")
					.language(Say.Language.EN_GB).voice(Say.Voice.ALICE)
					.build())
					.build();

		response.setContentType("application/xml");
		try {
			response.getWriter().print(twiml.toXml().replaceAll("en-gb", "ja-JP"));
		} catch (TwiMLException e) {
			e.printStackTrace();
		}
	}
}
