document.assignChannel(param_roomUUID, param_widgetName, param_channelUri);
