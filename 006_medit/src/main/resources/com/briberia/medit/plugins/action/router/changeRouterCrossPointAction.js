document.changeRouterCrossPoint(param_routerUri, param_level, param_source, param_dest);
