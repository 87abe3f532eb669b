document.monitorAudio(param_levelName, param_channelUri, param_audioOutURI);
