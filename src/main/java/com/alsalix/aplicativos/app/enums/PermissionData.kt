package com.alsalix.aplicativos.app.enums

// Resposta do usuário ao pedido de permissão das notificações do alerta diário
enum class PermissionData { CONCEDIDA, NEGADA }
