document.showFullscreen(param_channelUri);
