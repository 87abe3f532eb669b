document.toggleDestinationOverlay(param_roomUuid, param_mode);
