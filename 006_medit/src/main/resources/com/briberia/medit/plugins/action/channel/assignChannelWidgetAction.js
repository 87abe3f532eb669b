document[param_widgetName].src = param_channelUri;
