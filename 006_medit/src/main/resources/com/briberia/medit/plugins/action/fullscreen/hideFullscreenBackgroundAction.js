document.hideFullscreen(param_roomUUID, param_fullscreenZoneUUID);
