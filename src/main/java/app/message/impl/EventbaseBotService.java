/*
 * Answers bot queries for the message repository. queryMessages turns a BotQuery into a
 * ConversationalBotRequest, with the term, database version and optional debug flag as query
 * params and the conversation id and context as a JSON body, and wraps its callback in a Flowable.
 * parseResponse turns the reply's "meta" and "data" objects into a DefaultMessage, using
 * BotDataResponse for typed ids and the ContentCodec for additional content. Any failure becomes a
 * FailedBotApiResponse, which the Flowable reports as a MessageException.
 */
package app.message.impl;

import android.content.Context;

import app.bot.store.BotApiResponse;
import app.bot.store.BotMessageRepository;
import app.bot.store.BotQuery;
import app.bot.store.FailedBotApiResponse;
import actions.AdditionalContent;
import actions.ContentCodec;

import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.DebugUtils;
import com.selbero.azimov.util.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventbaseBotService implements BotMessageRepository
{
  private final Context context;
  private final ConversationBotConfig config;
  private final ContentCodec entityParser;

  public EventbaseBotService(Context context,
      ConversationBotConfig config,
      ContentCodec entityParser)
  {
    this.context = context;
    this.config = config;
    this.entityParser = entityParser;
  }

  @Override
  public Flowable<BotApiResponse> queryMessages(BotQuery query)
  {
    // A blank query gives a stream that completes with no items and sends nothing.
    if (!AppUtils.hasText(query.getQuery()))
      return Flowable.empty();

    try
    {
      Map<String, Object> params = new HashMap<>();
      // Encoded here because buildUrl appends values to the URL unencoded; "rock music" becomes
      // "rock+music".
      params.put("term", URLEncoder.encode(query.getQuery(), "UTF-8"));
      params.put("db_version", DatabaseManager.getDatabaseVersion());
      if (DebugUtils.isDebug())
        params.put("debug", true);

      String contextString = query.getContext();
      // Parsed up front, so malformed context ends in Flowable.error before any request is made.
      JSONObject contextJson = contextString == null ? null : new JSONObject(contextString);
      JSONObject data = new JSONObject();
      // Absent values are written as JSONObject.NULL, so the body always has both keys, as
      // explicit nulls when unset.
      if (query.getConversationId() != null)
        data.put("conversation_id", query.getConversationId());
      else
        data.put("conversation_id", JSONObject.NULL);
      if (contextString != null)
        data.put("context", contextJson);
      else
        data.put("context", JSONObject.NULL);

      // The request is built inside the emitter, so nothing is sent until subscription and each
      // subscription sends its own request.
      return Flowable.create((p) -> {
        ConversationalBotRequest apiRequest =
            new ConversationalBotRequest(context, AttendeeManager.getInstance());
        apiRequest.withData(data);
        apiRequest.setParams(params);
        apiRequest.setCallback((ApiRequest.ObjectCallback) (success, request, response) -> {
          // On success one item is emitted and the stream completes; otherwise it ends with an
          // error.
          BotApiResponse parsedResponse = parseResponse(success, response);
          if (parsedResponse instanceof FailedBotApiResponse)
            p.onError(new MessageException());
          else
          {
            p.onNext(parsedResponse);
            p.onComplete();
          }
        });
        apiRequest.execute();
      }, BackpressureStrategy.BUFFER);
    }
    catch (UnsupportedEncodingException | JSONException e)
    {
      return Flowable.error(e);
    }

  }

  BotApiResponse parseResponse(boolean success, JSONObject data)
  {
    // Returned as is unless every required field parses.
    BotApiResponse response = new FailedBotApiResponse();
    if (success && data != null)
    {
      try
      {
        // "meta", "data" and meta "type" are required and throw if missing; the other fields
        // become null when absent or JSON null.
        JSONObject metaData = data.getJSONObject("meta");

        Date now = DateUtils.now();
        String messageType = metaData.getString("type");
        String intent =
            metaData.isNull("intent") ? null : metaData.getString("intent");
        String query =
            metaData.isNull("query") ? null : metaData.getString("query");
        String conversationId =
            metaData.isNull("conversation_id") ? null : metaData.optString("conversation_id");
        JSONObject contextJson =
            metaData.isNull("context") ? null : metaData.optJSONObject("context");
        String context = contextJson == null ? null : contextJson.toString();

        JSONObject botData = data.getJSONObject("data");
        String message = botData.isNull("text") ? null : botData.optString("text");
        String additionalText =
            botData.isNull("additional_content") ? null : botData.optString("additional_content");
        BotDataResponse dataResponse = new BotDataResponse(config, botData);
        // additionalText is null when the reply has no additional content.
        List<AdditionalContent> additionalContent = entityParser.decode(additionalText);

        // The timestamp is the local time of parsing, not a value from the reply.
        response = new DefaultMessage(true, now, messageType, intent, query, message, dataResponse,
            conversationId, context, additionalContent);
      }
      catch (JSONException ex)
      {
        Logger.log("EventbaseBotService", ex.getMessage());
      }
    }

    return response;
  }
}
