package com.briberia.medit.plugins.system.model;

import com.briberia.adapters.channelprovider.AbstractChannelProvider;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *
 * Channel provider for the physical video inputs of the system.
 */
public class XEditPhysicalChannelProvider extends AbstractChannelProvider {

	private static final Log log = LogFactory.getLog(XEditPhysicalChannelProvider.class);

	/**
	 * Group 1 is the frame (master or slave), group 2 the slot number, group 3 the av input
	 * number; each later group needs the earlier ones, so the URI may stop at data, frame, slot or
	 * input.
	 */
	private static final Pattern ownedUriPattern = Pattern.compile("miranda.monako.daq://local/data(?:/(master|slave)(?:/(\\d+)(?:/card/av(\\d+))?)?)?");
	private static final String VIDEO_URI_FORMAT = "miranda.monako.daq://local/data/master/%s/card/av%s";
	private static final String DEFAULT_TEMPLATE_VIDEO1 = "miranda.monako.daq://local/data/master/3/card/av1";
	private static final String DEFAULT_TEMPLATE_AUDIO1 = DEFAULT_TEMPLATE_VIDEO1 + "/ea1";
	private static final String DEFAULT_TEMPLATE_TIMECODE1 = DEFAULT_TEMPLATE_VIDEO1 + "/tc";

	private static final String VIDEO_TYPE = "video";
	private static final String INPUT_CARD_TYPE = "input-card-models";

	/**
	 * Example: "Frame B / INPUT C ... / Video 2" gives groups B, C and 2. With "INPUTS" there is
	 * no card letter, so group 2 is null.
	 */
	public static final Pattern VIDEO_FRIENDLY_NAME_PATTERN = Pattern.compile(
			"(?:Frame\\s+([A-Z])\\s*/\\s*)?" + // frame letter
			"INPUT(?:S|\\s+([A-Z]))[^/]*/\\s*" + // word INPUTS, or INPUT + space + card letter
			"Video\\s+(\\d+)"); // video number		

	private static final Color PROVIDER_COLOR = new Color(225,125,255);

	@Override
	public boolean isOwner(String elementUri) {
		if(elementUri == null) return false;

		Matcher matcher = ownedUriPattern.matcher(elementUri);
		if(matcher.matches()) {
			String frame = matcher.group(1);
			String slot = matcher.group(2);
			String input = matcher.group(3);

			// a card is owned only if it is an input card
			if ((frame != null) && (slot != null) && (input == null)) {
				SystemNode node = SystemHelper.getLeafNode(elementUri);
				return (isInputCard(node));
			} else {
				return true;
			}

		}

		return false;
	}		

	@Override
	public ChannelBean getDefaultTemplate() {
		ChannelBean defaultTemplate = new ChannelBean();

		defaultTemplate.
		addChannelItem(
				new ChannelItemBean("video_1",
						// master/slot/av#
						DEFAULT_TEMPLATE_VIDEO1));
		defaultTemplate.
		addChannelItem(
				new ChannelItemBean("audio_1", DEFAULT_TEMPLATE_AUDIO1));
		defaultTemplate.
		addChannelItem(
				new ChannelItemBean("timecode_1", DEFAULT_TEMPLATE_TIMECODE1));

		return defaultTemplate;
	}

	@Override
	public List<String> getVideoUriList(String elementUri) {

		// build a list of video URIs in the given element URI

		SystemNode node = SystemHelper.getLeafNode(elementUri);

		// element URI could be an input, card, frame or system element URI
		Matcher matcher = ownedUriPattern.matcher(elementUri);
		// check if the URI matches the owned URI regex
		if (matcher.matches()) {
			String frame = matcher.group(1);
			String slot = matcher.group(2);
			String input = matcher.group(3);

			// determine which type of URI we have
			if (frame == null) {
				// element URI is the system: "miranda.monako.daq://local/data"
				return getVideoUrisForSystem(elementUri);
			}
			if (slot == null) {
				// element URI is the frame: "miranda.monako.daq://local/data/<frame>"
				return getVideoUrisForFrame(node);
			}
			if (input == null) {
				// element URI is the slot: "miranda.monako.daq://local/data/<frame>/<slot>"
				return getVideoUrisForCard(node);
			}            
			// the URI must be an input URI
			return Arrays.asList(new String[] { elementUri });
		}

		// we aren't the owner!
		log.error("Not owner of the given element URI: " + elementUri);

		// no video URIs found
		return null;
	}


	private List<String> getVideoUrisForSystem(String uri) {
		List<String> videoUris = new ArrayList<String>();

		// Both frames are tried; a frame with no tree node adds nothing.
		List<String> frames = Arrays.asList(new String[] { "master", "slave" });

		// iterate over each frame
		for (String frame : frames) {
			// get the frame uri
			String frameUri = uri + "/" + frame;
			// get the current frame
			SystemNode frameNode = SystemHelper.getLeafNode(frameUri);

			videoUris.addAll(getVideoUrisForFrame(frameNode));
		}

		return videoUris;
	}

	private List<String> getVideoUrisForFrame(SystemNode frameNode) {
		// create an array list to hold all the video inputs
		List<String> videoUris = new ArrayList<String>();

		// make sure the frame node isn't null
		if (frameNode == null) {
			// return the empty video input list
			return videoUris;
		}

		// iterate over each of the children of the frame node
		for (int index = 0; index < frameNode.getChildCount(); index++) {
			// get the current child node
			SystemNode cardNode = (SystemNode) frameNode.getChildAt(index);			

			if (isInputCard(cardNode)) {
				// add all video URIs to the list
				videoUris.addAll(getVideoUrisForCard(cardNode));	
			}
		}

		// return the video input list
		return videoUris;
	}

	/**
	 * Only direct children typed as video are returned, and nothing for a non-input card.
	 */
	private List<String> getVideoUrisForCard(SystemNode cardNode) {
		// create an array list to hold all the video inputs
		List<String> videoUris = new ArrayList<String>();     

		// check if we have a card node
		if (cardNode == null) {
			// return the empty video input list
			return videoUris;
		}   

		// check if the node is an input card
		if (!isInputCard(cardNode)) {
			return videoUris;
		}        

		// iterate over the card and get all the children
		for (int index = 0; index < cardNode.getChildCount(); index++) {
			// get the current child node
			SystemNode videoNode = (SystemNode) cardNode.getChildAt(index);
			// check if we have a video input
			if (isVideoInput(videoNode)) {
				// store the uri for the video node
				String uri = SystemHelper.getUri(videoNode);

				// add the video URI to the list
				videoUris.add(uri);
			}
		}

		// return the video URIs
		return videoUris;
	}

	private boolean isInputCard(SystemNode card) {
		if (card == null) {
			return false;
		}

		List types = card.getTypes();

		for (Object type : types) {
			if ((type != null) && (type.toString().equals(INPUT_CARD_TYPE))) {
				return true;
			}
		}
		return false;
	}

	private boolean isVideoInput(SystemNode video) {
		if (video == null) {
			return false;
		}

		List types = video.getTypes();

		for (Object type : types) {
			if ((type != null) && (type.toString().equals(VIDEO_TYPE))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String generateChannelName(String videoUri) {
		// get the friendly name (long version) of the video
		String videoFriendlyName = SystemHelper.getFullFriendlyName(videoUri);

		if (videoFriendlyName == null) {
			// we couldn't generate a name			
			return null;
		}

		// what we need:
		// - frame letter (first pattern group)
		// - card letter (second pattern group)
		// - video number (third pattern group)	
		Matcher friendlyNameMatcher = VIDEO_FRIENDLY_NAME_PATTERN.matcher(videoFriendlyName);
		// find(), not matches(), so the pattern may sit anywhere inside the longer friendly name.
		if (!friendlyNameMatcher.find()) {
			// we couldn't generate a name
			return null;
		}

		String frameNumber = friendlyNameMatcher.group(1);		
		String cardNumber = friendlyNameMatcher.group(2);		

		String videoNumber = friendlyNameMatcher.group(3);

		// build the new name, if we have a frame:
		// FR<frame>-<card><video>
		// otherwise:
		// <card><video>
		StringBuffer buffer = new StringBuffer();
		// Example: frame B, card C, video 2 gives "FRB-C2"; without a frame letter, "C2".
		buffer.append(frameNumber == null ? "" : "FR" + frameNumber + "-");
		buffer.append(cardNumber == null ? "" : cardNumber);
		buffer.append(videoNumber == null ? "" : videoNumber);

		// return the new name
		return buffer.toString();
	}

	@Override
	public Color getProviderColor() {
		return PROVIDER_COLOR;
	}
}
