document.loadLayout(param_layout, param_roomUUID);
