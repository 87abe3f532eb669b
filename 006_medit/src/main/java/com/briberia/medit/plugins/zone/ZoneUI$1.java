package com.briberia.medit.plugins.zone;
